package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.social.InviteInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Friends, invitations and push registration.
 */
public interface SocialService {

    @POST("social/v1/fcm/token")
    Call<CommonResponse> updateFcmToken(@Body Map<String, String> params);

    @GET("social/v1/invite")
    Call<InviteInfo> getInviteInfo();
}
