package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.fitness.HeartRateHistory;
import com.gartetro.keep.data.model.fitness.StepHistory;
import com.gartetro.keep.data.model.fitness.StepsGoal;
import com.gartetro.keep.data.model.fitness.WeightHistory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Fitness data (steps, weight) of the user.
 */
public interface FitnessService {

    @PUT("fitness/v1/steps/goal")
    Call<CommonResponse> updateStepsGoal(@Body StepsGoal goal);

    /** Body: bodyWeightList, a list of History.Weight (date, weight in kg). */
    @POST("fitness/v1/weights")
    Call<CommonResponse> syncWeightData(@Body Map<String, Object> body);

    /** range: daily, weekly or monthly; date: the period's day, week start or month. */
    @GET("fitness/v1/steps")
    Call<StepHistory> getStepsHistory(@Query("range") String range, @Query("date") String date);

    @GET("fitness/v1/weights")
    Call<WeightHistory> getWeightHistory(@Query("range") String range, @Query("date") String date);

    @GET("fitness/v1/heartrate")
    Call<HeartRateHistory> getHeartRateHistory(@Query("range") String range, @Query("date") String date);
}
