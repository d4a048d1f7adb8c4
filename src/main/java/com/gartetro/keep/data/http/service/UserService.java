/*
 * Retrofit endpoints for the signed-in user's account and training statistics. Each method returns
 * a Call that runs only when executed or enqueued, and the reply body is parsed into the named
 * entity type. The data center calls filter by workout type, and the graph and log calls page by
 * date type and a timestamp.
 */
package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.home.HomeActivityEntity;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.person.DataCenterBestRecordEntity;
import com.gartetro.keep.data.model.person.DataCenterGraphEntity;
import com.gartetro.keep.data.model.person.DataCenterLogDetailEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's training data.
 */
public interface UserService {

    @POST("user/v1/account/delete")
    Call<CommonResponse> deleteAccount();

    @GET("user/v1/home/activity")
    Call<HomeActivityEntity> getHomeActivityData();

    @GET("user/v1/datacenter/records")
    Call<DataCenterBestRecordEntity> getDataCenterBestRecordData(@Query("workoutType") String workoutType);

    @GET("user/v1/datacenter/graph")
    Call<DataCenterGraphEntity> getDataCenterGraphData(@Query("workoutType") String workoutType,
            @Query("dateType") String dateType, @Query("timestamp") String timestamp);

    /**
     * nextPageKey goes out as the lastTimestamp query, so the cursor taken from the previous page
     * belongs here.
     */
    @GET("user/v1/datacenter/logs")
    Call<DataCenterLogDetailEntity> getDataCenterLogDetailData(@Query("workoutType") String workoutType,
            @Query("workoutId") String workoutId, @Query("dateType") String dateType,
            @Query("lastTimestamp") String nextPageKey);
}
