package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.common.QiNiuTokenEntity;
import com.gartetro.keep.data.model.config.ConfigEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Account settings of the user and the app's remote configuration.
 */
public interface SettingsService {

    @GET("settings/v1/config")
    Call<ConfigEntity> getConfig();

    @GET("settings/v1/qiniu/token")
    Call<QiNiuTokenEntity> getQiniuToken(@Query("bizType") String bizType, @Query("type") String type);
}
