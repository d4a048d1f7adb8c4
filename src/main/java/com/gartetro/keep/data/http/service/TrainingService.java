/*
 * Declares the Retrofit requests of the training area: plans and their resources, the plan guide
 * and recommendation, schedules, coins, workout tabs and search, collections, favorite and joined
 * workouts, training logs, workout details, hashtags, feedback, coach tips and playlists. Each
 * method returns an unstarted Call, and paths resolve against the Retrofit base URL. Retrofit
 * omits null query values; null path values throw IllegalArgumentException when the request is
 * built.
 */
package com.gartetro.keep.data.http.service;

import com.gartetro.keep.data.model.badge.CoachTipsEntity;
import com.gartetro.keep.data.model.coins.TrainingEarnCoinsEntity;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.logdata.TrainingSendLogData;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;
import com.gartetro.keep.data.model.training.feed.TrainingLogShareParams;
import com.gartetro.keep.data.model.training.HashtagDetailEntity;
import com.gartetro.keep.data.model.training.MusicPlaylistEntity;
import com.gartetro.keep.data.model.training.PlaylistEntity;
import com.gartetro.keep.data.model.training.WorkoutDetailEntity;
import com.gartetro.keep.data.model.training.WorkoutDynamicData;
import com.gartetro.keep.data.model.home.JoinedWorkoutsEntity;
import com.gartetro.keep.data.model.logdata.TrainingLogDetailEntity;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.logdata.TrainingSendLogData;
import com.gartetro.keep.data.model.coins.CoinsEntity;
import com.gartetro.keep.data.model.coins.CoinsEventEntity;
import com.gartetro.keep.data.model.coins.CoinsPayBackEntity;
import com.gartetro.keep.data.model.coins.CoinsProductInfoEntity;
import com.gartetro.keep.data.model.schedule.PlanDetailEntity;
import com.gartetro.keep.data.model.schedule.PlanGuideRecommendPlanEntity;
import com.gartetro.keep.data.model.schedule.PlanListEntity;
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity;
import com.gartetro.keep.data.model.plan.PlanResource;
import com.gartetro.keep.data.model.plan.ScheduleJoinParams;
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity;
import com.gartetro.keep.data.model.schedule.ScheduleJoinEntity;
import com.gartetro.keep.data.model.schedule.ScheduleSummaryEntity;
import com.gartetro.keep.data.model.training.WorkoutsTabEntity;
import com.gartetro.keep.data.model.training.workout.SearchOptionEntity;
import com.gartetro.keep.data.model.training.workout.SearchParam;
import com.gartetro.keep.data.model.training.workout.WorkoutEntity;
import com.gartetro.keep.data.model.training.workout.WorkoutSearchEntity;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;

import java.util.Map;

import com.gartetro.keep.data.model.common.CommonResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Plans, schedules and coins of the training app.
 */
public interface TrainingService {

    @GET("training/v1/plans")
    Call<PlanListEntity> getPlanList();

    @GET("training/v1/plans/{planId}")
    Call<PlanDetailEntity> getPlanDetail(@Path("planId") String planId);

    /**
     * gender is a query string and is dropped when null; the plan id is required.
     */
    @GET("training/v1/plans/{planId}/resources")
    Call<PlanResource> getPlanResource(@Path("planId") String planId, @Query("gender") String gender);

    @GET("training/v1/plans/guide")
    Call<PlanScheduleGuideEntity> getPlanScheduleGuideTree();

    /**
     * The recommendation is a POST whose map body carries the caller's parameters.
     */
    @POST("training/v1/plans/recommend")
    Call<PlanGuideRecommendPlanEntity> getRecommendPlan(@Body Map<String, String> userParams);

    /**
     * Joining by id and planGuideScheduleJoin both read a ScheduleJoinEntity, as scheduleCheckJoin
     * does. The guide variant sends a typed ScheduleJoinParams body and puts no id in the path.
     */
    @POST("training/v1/schedules/{scheduleId}/join")
    Call<ScheduleJoinEntity> scheduleJoin(@Path("scheduleId") String scheduleId, @Body Map<String, String> params);

    @GET("training/v1/schedules/joined")
    Call<ScheduleJoinEntity> scheduleCheckJoin();

    /**
     * Quitting sends a string map, but leaving sends an integer map.
     */
    @POST("training/v1/schedules/{scheduleId}/quit")
    Call<CommonResponse> scheduleQuit(@Path("scheduleId") String scheduleId, @Body Map<String, String> params);

    @GET("training/v1/schedules/{scheduleId}")
    Call<ScheduleDetailEntity> scheduleDetail(@Path("scheduleId") String scheduleId);

    @GET("training/v1/schedules/{scheduleId}/summary")
    Call<ScheduleSummaryEntity> scheduleSummary(@Path("scheduleId") String scheduleId);

    @POST("training/v1/schedules/{scheduleId}/leave")
    Call<CommonResponse> scheduleLeave(@Path("scheduleId") String scheduleId, @Body Map<String, Integer> params);

    /**
     * Cancelling a leave sends no body, only the schedule id.
     */
    @POST("training/v1/schedules/{scheduleId}/leave/cancel")
    Call<CommonResponse> scheduleCancelLeave(@Path("scheduleId") String scheduleId);

    @POST("training/v1/schedules/guide/join")
    Call<ScheduleJoinEntity> planGuideScheduleJoin(@Body ScheduleJoinParams params);

    @GET("training/v1/coins")
    Call<CoinsEntity> getUserCoins();

    /**
     * Paying with coins sends a string map and reads a CoinsPayBackEntity instead of the plain
     * envelope.
     */
    @POST("training/v1/coins/pay")
    Call<CoinsPayBackEntity> coinsPay(@Body Map<String, String> params);

    /**
     * Path order is entityType then entityId, for example products/workout/42 when entityType is
     * "workout" and entityId is "42".
     */
    @GET("training/v1/coins/products/{entityType}/{entityId}")
    Call<CoinsProductInfoEntity> coinsProductInfo(@Path("entityType") String entityType, @Path("entityId") String entityId);

    /**
     * The event details go in a map body; the reply is a CoinsEventEntity.
     */
    @POST("training/v1/coins/events")
    Call<CoinsEventEntity> coinsEventReport(@Body Map<String, String> params);

    /**
     * The general and women's tabs return the same WorkoutsTabEntity type from different paths.
     */
    @GET("training/v1/workouts/tab")
    Call<WorkoutsTabEntity> getWorkoutsTabData();

    @GET("training/v1/workouts/tab/women")
    Call<WorkoutsTabEntity> getWorkoutsTabWomenData();

    @GET("training/v1/workouts/search/options")
    Call<SearchOptionEntity> getWorkoutSearchOptions();

    /**
     * This path starts with search/v3 instead of training/v1, yet resolves against the same base
     * URL.
     */
    @POST("search/v3/workouts")
    Call<WorkoutSearchEntity> searchWorkouts(@Body SearchParam param);

    /**
     * quitTrainCollection and joinTrainCollection send only the collection id in the path, with no
     * body.
     */
    @POST("training/v1/collections/{collectionId}/quit")
    Call<CommonResponse> quitTrainCollection(@Path("collectionId") String collectionId);

    @GET("training/v1/workouts/favorites")
    Call<WorkoutEntity> getFavoriteWorkouts();

    @GET("training/v1/workouts/joined")
    Call<JoinedWorkoutsEntity> getJoinedWorkouts();

    @GET("training/v1/traininglogs/{trainingLogId}")
    Call<TrainingLogDetailEntity> getTrainingLogDetail(@Path("trainingLogId") String trainingLogId);

    /**
     * The log is sent as a TrainingSendLogData body and answered with a TrainingLogResponse.
     */
    @POST("training/v1/traininglogs")
    Call<TrainingLogResponse> saveTrainingLog(@Body TrainingSendLogData trainingLog);

    /**
     * genderId is sent as the gender query. ShortTimeoutService.headWorkoutDetail uses the same
     * path and query with a HEAD request.
     */
    @GET("training/v1/workouts/{workoutId}")
    Call<WorkoutDetailEntity> getWorkoutDetail(@Path("workoutId") String workoutId, @Query("gender") String genderId);

    @GET("training/v1/workouts/{workoutId}/dynamic")
    Call<WorkoutDynamicData> getWorkoutDynamic(@Path("workoutId") String workoutId);

    @POST("training/v1/collections/{collectionId}/join")
    Call<CommonResponse> joinTrainCollection(@Path("collectionId") String collectionId);

    @GET("training/v1/hashtags/{hashtagId}")
    Call<HashtagDetailEntity> getHashtagDetail(@Path("hashtagId") String hashtagId);

    @POST("training/v1/feedbacks")
    Call<CommonResponse> uploadFeedBack(@Body FeedBackUploadEntity feedBack);

    /**
     * The trainingLog argument fills the {trainingLogId} segment; workoutId is a query and is
     * dropped when null.
     */
    @GET("training/v1/traininglogs/{trainingLogId}/coachtips")
    Call<CoachTipsEntity> getCoachTips(@Path("trainingLogId") String trainingLog, @Query("workoutId") String workoutId);

    @GET("training/v1/coins/training")
    Call<TrainingEarnCoinsEntity> getTrainingCoins();

    /**
     * The share data goes as a typed TrainingLogShareParams body.
     */
    @POST("training/v1/traininglogs/share")
    Call<CommonResponse> uploadTrainingLogShareData(@Body TrainingLogShareParams params);

    @GET("training/v1/playlists")
    Call<MusicPlaylistEntity> getPlaylist();

    /**
     * playlistId fills the path; getPlaylist above lists playlists with no parameters.
     */
    @GET("training/v1/playlists/{playlistId}")
    Call<PlaylistEntity> getPlaylistDetail(@Path("playlistId") String playlistId);
}
