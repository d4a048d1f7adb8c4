/*
 * Declares the Retrofit requests for account settings and remote configuration: the config, an
 * upload token, sign-in bindings, the email address, privacy flags and the home screen's user
 * data. Each method returns an unstarted Call, and paths resolve against the Retrofit base URL.
 */
package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.home.HomeUserDataEntity;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.common.QiNiuTokenEntity;
import com.gartetro.keep.data.model.config.ConfigEntity;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.settings.AuthInfoEntity;
import com.gartetro.keep.data.model.settings.BindEmailParam;
import com.gartetro.keep.data.model.settings.ChangeEmailParam;
import com.gartetro.keep.data.model.settings.PrivacyInfoEntity;
import com.gartetro.keep.data.model.settings.UnbindParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Account settings of the user and the app's remote configuration.
 */
public interface SettingsService {

    @GET("settings/v1/config")
    Call<ConfigEntity> getConfig();

    /**
     * Both query values are caller-given strings; Retrofit leaves out a query parameter whose
     * value is null.
     */
    @GET("settings/v1/qiniu/token")
    Call<QiNiuTokenEntity> getQiniuToken(@Query("bizType") String bizType, @Query("type") String type);

    @GET("settings/v1/auth")
    Call<AuthInfoEntity> getAuthInfo();

    @POST("settings/v1/auth/bind")
    Call<CommonResponse> bind(@Body LoginParams params);

    /**
     * Binding sends LoginParams, while unbinding sends its own UnbindParams type.
     */
    @POST("settings/v1/auth/unbind")
    Call<CommonResponse> unBind(@Body UnbindParams params);

    /**
     * Takes no body; only the request itself and the client's added headers reach the server.
     */
    @POST("settings/v1/email/resend")
    Call<CommonResponse> resendEmail();

    @POST("settings/v1/email/bind")
    Call<CommonResponse> bindEmail(@Body BindEmailParam param);

    @POST("settings/v1/email/change")
    Call<CommonResponse> changeEmail(@Body ChangeEmailParam param);

    @GET("settings/v1/privacy")
    Call<PrivacyInfoEntity> getUserPrivacy();

    /**
     * Privacy settings go as a map of integer values keyed by the caller's names, mirroring the
     * getUserPrivacy read above.
     */
    @PUT("settings/v1/privacy")
    Call<CommonResponse> setUserPrivacy(@Body Map<String, Integer> privacy);

    @GET("settings/v1/home/user")
    Call<HomeUserDataEntity> getHomeUser();
}
