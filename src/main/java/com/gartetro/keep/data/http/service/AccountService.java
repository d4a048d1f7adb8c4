/*
 * Declares the account area's Retrofit requests: email, phone and vendor login and registration,
 * email and phone verification, password reset and change, profile read and update, logout,
 * premium payment and reward, training level, badges and token refresh. Each method returns an
 * unstarted Call that runs only when enqueue or execute is called. Paths are relative and resolve
 * against the Retrofit base URL. The requests differ mainly in their body type and in the response
 * type the converter reads.
 */
package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.training.BadgeEntity;
import com.gartetro.keep.data.model.home.RefreshTokenEntity;
import com.gartetro.keep.data.model.account.PremiumRewardEntity;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.login.CodeEntity;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.LoginResponseEntity;
import com.gartetro.keep.data.model.login.PhoneInfo;
import com.gartetro.keep.data.model.login.PhoneParam;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.model.person.BadgesWallEntity;
import com.gartetro.keep.data.model.person.TrainingLevelEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Sign-in, registration, profile and premium of the user's account.
 */
public interface AccountService {

    /**
     * The plain login and vendorLogin, vendorRegister and registerWithoutConfirm all send the same
     * LoginParams body type and read a LoginResponseEntity.
     */
    @POST("account/v1/login")
    Call<LoginResponseEntity> login(@Body LoginParams params);

    @POST("account/v1/login/phone")
    Call<LoginResponseEntity> loginByPhone(@Body PhoneParam params);

    @POST("account/v1/login/vendor")
    Call<LoginResponseEntity> vendorLogin(@Body LoginParams params);

    @POST("account/v1/register/vendor")
    Call<LoginResponseEntity> vendorRegister(@Body LoginParams params);

    @POST("account/v1/register/email")
    Call<LoginResponseEntity> registerWithoutConfirm(@Body LoginParams params);

    /**
     * Phone registration reads only the CommonResponse envelope, unlike email registration, which
     * reads a LoginResponseEntity.
     */
    @POST("account/v1/register/phone")
    Call<CommonResponse> registerByPhone(@Body PhoneParam params);

    @POST("account/v1/email/verify")
    Call<CommonResponse> emailVerify(@Body LoginParams params);

    @POST("account/v1/email/password/reset")
    Call<CommonResponse> emailPasswordReset(@Body LoginParams params);

    @POST("account/v1/phone/code")
    Call<CommonResponse> sendPhoneCode(@Body PhoneInfo phoneInfo);

    @POST("account/v1/phone/code/verify")
    Call<CommonResponse> verifyPhoneCode(@Body PhoneParam params);

    /**
     * Changing the password by phone reads a LoginResponseEntity, like a login.
     */
    @POST("account/v1/phone/password")
    Call<LoginResponseEntity> changePasswordByPhone(@Body PhoneParam params);

    /**
     * userId fills the path segment; a null userId makes Retrofit throw IllegalArgumentException
     * when it builds the request.
     */
    @GET("account/v1/profile/{userId}")
    Call<LoginResponseEntity> getProfile(@Path("userId") String userId);

    @PUT("account/v1/profile")
    Call<LoginResponseEntity> updateProfile(@Body UserProfileEntity profile);

    /**
     * Takes no parameters and no body.
     */
    @POST("account/v1/logout")
    Call<CommonResponse> logout();

    /**
     * The caller chooses the map's keys; the converter writes the map as the request body.
     */
    @POST("account/v1/premium/pay")
    Call<CommonResponse> paySuccess(@Body Map<String, String> params);

    @GET("account/v1/premium/reward")
    Call<PremiumRewardEntity> rewardCheck();

    @GET("account/v1/training/level")
    Call<TrainingLevelEntity> getTrainingLevelData();

    @GET("account/v1/badges")
    Call<BadgesWallEntity> getBadgesWallData();

    /**
     * Takes no arguments; the request carries only what the client adds to every call.
     */
    @POST("account/v1/token/refresh")
    Call<RefreshTokenEntity> refreshAllToken();

    /** A signed-in phone confirms the login code a TV shows. */
    @POST("account/v1/login/code/confirm")
    Call<CommonResponse> confirmCodeLogin(@Body CodeEntity.Code code);

    @GET("account/v1/badges/new")
    Call<BadgeEntity> getBadgeNew();
}
