package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.social.Weather;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Other requests on the short (3 s) timeout client.
 */
public interface TheOtherService {

    /** The weather at a place (answered plainly, not in the API's envelope). */
    @GET("weather")
    Call<Weather> getWeatherInfo(@Query("lat") double latitude, @Query("lon") double longitude);
}
