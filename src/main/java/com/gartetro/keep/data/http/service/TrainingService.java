package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.coins.CoinsEntity;
import com.gartetro.keep.data.model.coins.CoinsEventEntity;
import com.gartetro.keep.data.model.coins.CoinsPayBackEntity;
import com.gartetro.keep.data.model.coins.CoinsProductInfoEntity;
import com.gartetro.keep.data.model.schedule.PlanDetailEntity;
import com.gartetro.keep.data.model.schedule.PlanGuideRecommendPlanEntity;
import com.gartetro.keep.data.model.schedule.PlanListEntity;
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity;
import com.gartetro.keep.data.model.schedule.ScheduleJoinEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Plans, schedules and coins of the training app.
 */
public interface TrainingService {

    @GET("training/v1/plans")
    Call<PlanListEntity> getPlanList();

    @GET("training/v1/plans/{planId}")
    Call<PlanDetailEntity> getPlanDetail(@Path("planId") String planId);

    @GET("training/v1/plans/guide")
    Call<PlanScheduleGuideEntity> getPlanScheduleGuideTree();

    @POST("training/v1/plans/recommend")
    Call<PlanGuideRecommendPlanEntity> getRecommendPlan(@Body Map<String, String> userParams);

    @POST("training/v1/schedules/{scheduleId}/join")
    Call<ScheduleJoinEntity> scheduleJoin(@Path("scheduleId") String scheduleId, @Body Map<String, String> params);

    @GET("training/v1/coins")
    Call<CoinsEntity> getUserCoins();

    @POST("training/v1/coins/pay")
    Call<CoinsPayBackEntity> coinsPay(@Body Map<String, String> params);

    @GET("training/v1/coins/products/{entityType}/{entityId}")
    Call<CoinsProductInfoEntity> coinsProductInfo(@Path("entityType") String entityType, @Path("entityId") String entityId);

    @POST("training/v1/coins/events")
    Call<CoinsEventEntity> coinsEventReport(@Body Map<String, String> params);
}
