/*
 * Retrofit endpoints for yoga plans, schedules, sessions, training logs, meditations, coach tips
 * and music playlists. Each method builds a Call that does nothing until executed or enqueued.
 * Placeholders in braces are filled from the @Path arguments, and @Body objects are serialized by
 * the converter that Retrofit is built with. Joining a schedule takes the plan's id, while the
 * later schedule calls take the schedule id. scheduleJoin and scheduleCheckJoin both reply with
 * ScheduleJoinEntity.
 */
package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.badge.CoachTipsEntity;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.logdata.TrainingSendLogData;
import java.util.Map;

import com.gartetro.keep.data.model.home.JoinedWorkoutsEntity;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.logdata.TrainingSendLogData;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.schedule.PlanDetailEntity;
import com.gartetro.keep.data.model.schedule.PlanListEntity;
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity;
import com.gartetro.keep.data.model.schedule.ScheduleJoinEntity;
import com.gartetro.keep.data.model.schedule.ScheduleSummaryEntity;
import com.gartetro.keep.data.model.training.WorkoutDetailEntity;
import com.gartetro.keep.data.model.training.WorkoutDynamicData;
import com.gartetro.keep.data.model.training.WorkoutsTabEntity;
import com.gartetro.keep.data.model.training.MusicPlaylistEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Plans of the yoga app.
 */
public interface YogaService {

    @GET("yoga/v1/plans")
    Call<PlanListEntity> getPlanList();

    @GET("yoga/v1/plans/{planId}")
    Call<PlanDetailEntity> getPlanDetail(@Path("planId") String planId);

    /**
     * The path carries the plan id, not a schedule id, and the body map sends its values as JSON
     * strings.
     */
    @POST("yoga/v1/schedules/{planId}/join")
    Call<ScheduleJoinEntity> scheduleJoin(@Path("planId") String planId, @Body Map<String, String> params);

    @GET("yoga/v1/schedules/joined")
    Call<ScheduleJoinEntity> scheduleCheckJoin();

    @POST("yoga/v1/schedules/{scheduleId}/quit")
    Call<CommonResponse> scheduleQuit(@Path("scheduleId") String scheduleId, @Body Map<String, String> params);

    @GET("yoga/v1/schedules/{scheduleId}")
    Call<ScheduleDetailEntity> scheduleDetail(@Path("scheduleId") String scheduleId);

    @GET("yoga/v1/schedules/{scheduleId}/summary")
    Call<ScheduleSummaryEntity> scheduleSummary(@Path("scheduleId") String scheduleId);

    /**
     * Unlike scheduleQuit, the body map has Integer values, so they are sent as JSON numbers
     * rather than strings.
     */
    @POST("yoga/v1/schedules/{scheduleId}/leave")
    Call<CommonResponse> scheduleLeave(@Path("scheduleId") String scheduleId, @Body Map<String, Integer> params);

    /**
     * Only the schedule id in the path is sent; there is no body.
     */
    @POST("yoga/v1/schedules/{scheduleId}/leave/cancel")
    Call<CommonResponse> scheduleCancelLeave(@Path("scheduleId") String scheduleId);

    /**
     * Shares WorkoutsTabEntity with getMeditationListData, so both replies are parsed into the
     * same structure.
     */
    @GET("yoga/v1/explore")
    Call<WorkoutsTabEntity> getExploreTabData();

    /**
     * Joining and quitting a session post only the session id in the path.
     */
    @POST("yoga/v1/sessions/{sessionId}/join")
    Call<CommonResponse> joinSession(@Path("sessionId") String sessionId);

    @POST("yoga/v1/sessions/{sessionId}/quit")
    Call<CommonResponse> quitSession(@Path("sessionId") String sessionId);

    @GET("yoga/v1/workouts/joined")
    Call<JoinedWorkoutsEntity> getJoinedWorkouts();

    /**
     * The genderId argument is sent as the gender query; Retrofit leaves a null query value out of
     * the URL.
     */
    @GET("yoga/v1/sessions/{sessionId}")
    Call<WorkoutDetailEntity> getSessionDetail(@Path("sessionId") String sessionId, @Query("gender") String genderId);

    @GET("yoga/v1/sessions/{sessionId}/dynamic")
    Call<WorkoutDynamicData> getSessionDynamic(@Path("sessionId") String sessionId);

    @POST("yoga/v1/traininglogs")
    Call<TrainingLogResponse> saveTrainingLog(@Body TrainingSendLogData trainingLog);

    @GET("yoga/v1/meditations")
    Call<WorkoutsTabEntity> getMeditationListData();

    /**
     * The trainingLog argument fills the {trainingLogId} path segment, and workoutId goes in the
     * query.
     */
    @GET("yoga/v1/traininglogs/{trainingLogId}/coachtips")
    Call<CoachTipsEntity> getCoachTips(@Path("trainingLogId") String trainingLog, @Query("workoutId") String workoutId);

    @GET("yoga/v1/playlists")
    Call<MusicPlaylistEntity> getPlaylist();
}
