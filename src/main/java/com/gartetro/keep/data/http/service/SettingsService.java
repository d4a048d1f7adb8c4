package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.config.ConfigEntity;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Account settings of the user and the app's remote configuration.
 */
public interface SettingsService {

    @GET("settings/v1/config")
    Call<ConfigEntity> getConfig();
}
