package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.login.CodeEntity;
import com.gartetro.keep.data.model.login.UserInfoResponse;
import com.gartetro.keep.data.model.training.WorkoutsTabEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Requests of the TV app. The server knows the TV by its device id header: a login code is issued
 * to the device, and its check answers the account a phone confirmed the code for.
 */
public interface KeepTVService {

    @POST("tv/v1/login/code")
    Call<CodeEntity> getLoginCode();

    @GET("tv/v1/login/code/check")
    Call<UserInfoResponse> checkLoginCode();

    @GET("tv/v1/sessions/tabs")
    Call<WorkoutsTabEntity> getSessionTabs();

    @GET("tv/v1/meditations/tabs")
    Call<WorkoutsTabEntity> getMeditationTabs();
}
