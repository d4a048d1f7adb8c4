package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.schedule.PlanDetailEntity;
import com.gartetro.keep.data.model.schedule.PlanListEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Plans of the yoga app.
 */
public interface YogaService {

    @GET("yoga/v1/plans")
    Call<PlanListEntity> getPlanList();

    @GET("yoga/v1/plans/{planId}")
    Call<PlanDetailEntity> getPlanDetail(@Path("planId") String planId);
}
