package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.home.HomeActivityEntity;
import com.gartetro.keep.data.model.common.CommonResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The user's training data.
 */
public interface UserService {

    @POST("user/v1/account/delete")
    Call<CommonResponse> deleteAccount();

    @GET("user/v1/home/activity")
    Call<HomeActivityEntity> getHomeActivityData();
}
