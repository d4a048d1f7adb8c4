package com.gartetro.keep.data.http.service;

import retrofit2.Call;
import retrofit2.http.HEAD;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Requests that must answer within the short (3 s) timeout.
 */
public interface ShortTimeoutService {

    @HEAD("training/v1/workouts/{workoutId}")
    Call<Void> headWorkoutDetail(@Path("workoutId") String workoutId, @Query("gender") String genderId);
}
