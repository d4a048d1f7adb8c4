/*
 * Backs a workout screen: it loads a workout's detail through a shared loader and sends three
 * requests for that workout, which fetch its dynamic data, join it and quit it. Each public method
 * stores the id in workoutId and then refreshes a RemoteResource, whose createCall reads that
 * field and picks the yoga or training service from AppEnvironment. Outside yoga, dynamic data is
 * fetched by hand: successful replies are cached by id and a failed request falls back to that
 * cache, both posting into dynamicLiveData.
 */
package com.gartetro.keep.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.training.WorkoutDetailEntity
import com.gartetro.keep.data.model.training.WorkoutDynamicData
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.dataloader.DataLoader
import com.gartetro.keep.dataloader.LoaderFactory
import com.gartetro.keep.dataloader.manager.LoaderManager
import com.gartetro.keep.domain.utils.GenderProvider
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.workouts.loader.WorkoutDetailLoader
import retrofit2.Call

class WorkoutDynamicViewModel : ViewModel() {

    /**
     * Shared by every request and by the detail loader; the public methods overwrite it right
     * before refreshing, so each call goes out with the id set last.
     */
    var workoutId: String = ""

    /**
     * Key into LoaderManager for the cache check, loader creation and release; set it before
     * selectWorkout, since the loader is created only once.
     */
    var sourceType: Int = 0

    private val prefFlag = GenderProvider.isMale(PreferenceManager)

    private var detailProvider: DataLoader<WorkoutDetailEntity>? = null

    val dynamicRequest: NetworkBoundResource<Void, WorkoutDynamicData> =
        object : RemoteResource<Void, WorkoutDynamicData>() {

            override fun createCall(param: Void?): LiveData<ApiResponse<WorkoutDynamicData>> {
                // A new LiveData on each call, kept in the field so the callbacks in
                // fetchWorkoutDynamic and readCachedDynamic post into the one this call returns.
                dynamicLiveData = MutableLiveData()

                // The yoga reply goes straight to the LiveData through LiveDataCallback and is
                // neither cached nor read from cache.
                if (AppEnvironment.isYoga) {
                    RestDataSource.yogaService.getSessionDynamic(workoutId)
                        .enqueue(LiveDataCallback(dynamicLiveData))
                } else {
                    fetchWorkoutDynamic(workoutId)
                }

                // The field is a nullable var, so it is cast back to the non-null type assigned
                // above.
                return dynamicLiveData as MutableLiveData<ApiResponse<WorkoutDynamicData>>
            }
        }

    /**
     * Join and quit differ only in endpoint: yoga uses the session calls, otherwise the training
     * collection calls, and each call returns its own LiveData.
     */
    val joinSessionRequest: NetworkBoundResource<Void, CommonResponse> = object : RemoteResource<Void, CommonResponse>() {
        override fun createCall(param: Void?): LiveData<ApiResponse<CommonResponse>> {
            val liveData = MutableLiveData<ApiResponse<CommonResponse>>()

            if (AppEnvironment.isYoga) {
                RestDataSource.yogaService.joinSession(workoutId)
                    .enqueue(LiveDataCallback(liveData))
            } else {
                RestDataSource.trainingService.joinTrainCollection(workoutId)
                    .enqueue(LiveDataCallback(liveData))
            }

            return liveData
        }
    }

    val quitSessionRequest: NetworkBoundResource<Void, CommonResponse> = object : RemoteResource<Void, CommonResponse>() {
        override fun createCall(param: Void?): LiveData<ApiResponse<CommonResponse>> {
            val liveData = MutableLiveData<ApiResponse<CommonResponse>>()

            if (AppEnvironment.isYoga) {
                RestDataSource.yogaService.quitSession(workoutId)
                    .enqueue(LiveDataCallback(liveData))
            } else {
                RestDataSource.trainingService.quitTrainCollection(workoutId)
                    .enqueue(LiveDataCallback(liveData))
            }

            return liveData
        }
    }

    private var dynamicLiveData: MutableLiveData<ApiResponse<WorkoutDynamicData>>? = null

    fun selectWorkout(workoutId: String) {
        this.workoutId = workoutId

        // Skips loading when LoaderManager already holds cached detail for this sourceType.
        if (!LoaderManager.isCached(sourceType)) {
            getDetailProvider()?.load()
        }
    }

    fun getDetailProvider(): DataLoader<WorkoutDetailEntity>? {
        if (detailProvider == null) {
            // The factory lambda reads the workoutId property when it runs, not when it is written
            // here.
            detailProvider = LoaderManager.createLoader<WorkoutDetailEntity>(sourceType, LoaderFactory {
                WorkoutDetailLoader(
                    workoutId
                )
            })
        }
        return detailProvider
    }

    fun loadDynamic(workoutId: String) {
        this.workoutId = workoutId
        dynamicRequest.refresh()
    }

    fun joinSession(workoutId: String) {
        this.workoutId = workoutId
        joinSessionRequest.refresh()
    }

    fun quitSession(workoutId: String) {
        this.workoutId = workoutId
        quitSessionRequest.refresh()
    }

    override fun onCleared() {
        LoaderManager.release(sourceType)
    }

    private fun fetchWorkoutDynamic(workoutId: String) {
        RestDataSource.trainingService.getWorkoutDynamic(workoutId)
            .enqueue(object : ResponseCallback<WorkoutDynamicData>() {
                override fun onSuccess(data: WorkoutDynamicData?) {
                    // Returns when the response or its inner data is null, so an empty reply
                    // replaces neither the shown value nor the cache.
                    data?.data ?: return
                    dynamicLiveData?.value = ApiResponse(data)

                    val json = GsonUtils.toJson(data)
                    // Key is workout_dynamic_ plus the id, e.g. id abc gives workout_dynamic_abc,
                    // the same key readCachedDynamic reads.
                    CacheStore.save(json, "workout_dynamic_" + workoutId)
                }

                override fun onFailure(call: Call<WorkoutDynamicData>, t: Throwable) {
                    // On network failure the cached copy for the id is posted instead, if one
                    // exists.
                    readCachedDynamic()
                }
            })
    }

    private fun readCachedDynamic() {
        CacheStore.load(
            "workout_dynamic_" + workoutId,
            WorkoutDynamicData::class.java,
            object : CacheStore.CacheCallback<WorkoutDynamicData> {
                override fun onLoaded(data: WorkoutDynamicData?) {
                    // Same null guard as the network path; when nothing is cached, onNotFound
                    // posts nothing.
                    data?.data ?: return
                    dynamicLiveData?.value = ApiResponse(data)
                }

                override fun onNotFound() {}
            })
    }
}
