/*
 * Runs the network calls for one workout session: fetching its detail and its dynamic data, and
 * joining or quitting it. Each public load method first stores the id in workoutId and then
 * refreshes its RemoteResource, whose createCall reads workoutId, so the id must be set before
 * refresh. The detail call goes through fetchDetail, which caches the response as JSON, publishes
 * it through resultLiveData, and falls back to that cache when the call fails. A detail whose
 * dailyWorkout has stateValue 5 is never published; handleFinishedWorkout reports it to the
 * ShelfCallback instead.
 */
package com.gartetro.yoga.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.training.WorkoutDetailEntity
import com.gartetro.keep.data.model.training.WorkoutDynamicData
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.GenderProvider
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.workouts.callback.ShelfCallback

/**
 * Cache keys join this prefix with the workout id, so workout "abc" is stored under
 * "session_detail_abc".
 */
private const val PREFIX_WORKOUT_DETAIL = "session_detail_"

class SessionDetailViewModel : ViewModel() {

    /**
     * Read once when the ViewModel is built, and fetchDetail sends the gender id derived from it,
     * so a later preference change does not reach this instance.
     */
    private val isMale: Boolean = GenderProvider.isMale(PreferenceManager)

    var workoutId: String = ""
        private set

    /**
     * A fresh instance is made on each detail createCall, and the success and cache callbacks
     * write into whichever instance is current when they fire.
     */
    private var resultLiveData: MutableLiveData<ApiResponse<WorkoutDetailEntity>>? = null

    val detailRequest: NetworkBoundResource<Void, WorkoutDetailEntity> =
        object : RemoteResource<Void, WorkoutDetailEntity>() {

            override fun createCall(v: Void?): LiveData<ApiResponse<WorkoutDetailEntity>> {
                resultLiveData = MutableLiveData()
                fetchDetail(workoutId)
                // The cast is needed because resultLiveData is a mutable nullable property, which
                // Kotlin will not smart-cast; it was assigned just above.
                return resultLiveData as MutableLiveData<ApiResponse<WorkoutDetailEntity>>
            }
        }

    val dynamicRequest: NetworkBoundResource<Void, WorkoutDynamicData> =
        object : RemoteResource<Void, WorkoutDynamicData>() {

            override fun createCall(v: Void?): LiveData<ApiResponse<WorkoutDynamicData>> {
                val liveData = MutableLiveData<ApiResponse<WorkoutDynamicData>>()
                // The dynamic, join and quit calls pass their result to LiveDataCallback, which
                // fills the returned LiveData; unlike the detail call, they have no cache
                // fallback.
                RestDataSource.yogaService.getSessionDynamic(workoutId)
                        .enqueue(LiveDataCallback(liveData))
                return liveData
            }
        }

    val joinRequest: NetworkBoundResource<Void, CommonResponse> =
        object : RemoteResource<Void, CommonResponse>() {

            override fun createCall(v: Void?): LiveData<ApiResponse<CommonResponse>> {
                val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                RestDataSource.yogaService.joinSession(workoutId)
                        .enqueue(LiveDataCallback(liveData))
                return liveData
            }
        }

    val quitRequest: NetworkBoundResource<Void, CommonResponse> =
        object : RemoteResource<Void, CommonResponse>() {

            override fun createCall(v: Void?): LiveData<ApiResponse<CommonResponse>> {
                val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                RestDataSource.yogaService.quitSession(workoutId)
                        .enqueue(LiveDataCallback(liveData))
                return liveData
            }
        }

    private var workoutListener: ShelfCallback? = null

    fun setWorkoutListener(listener: ShelfCallback?) {
        workoutListener = listener
    }

    fun loadDetail(workoutId: String) {
        this.workoutId = workoutId
        detailRequest.refresh()
    }

    fun loadDynamic(workoutId: String) {
        this.workoutId = workoutId
        dynamicRequest.refresh()
    }

    fun joinSession(workoutId: String) {
        this.workoutId = workoutId
        joinRequest.refresh()
    }

    fun quitSession(workoutId: String) {
        this.workoutId = workoutId
        quitRequest.refresh()
    }

    private fun fetchDetail(workoutId: String) {
        RestDataSource.yogaService.getSessionDetail(workoutId, GenderProvider.getGenderId(this.isMale))
                .enqueue(object : ResponseCallback<WorkoutDetailEntity>() {

                    override fun onSuccess(entity: WorkoutDetailEntity?) {
                        // A null entity or a null dailyWorkout ends here, so nothing is cached and
                        // resultLiveData gets no value.
                        val dailyWorkout = entity?.dailyWorkout ?: return

                        // The cache is written before the stateValue check, so a workout that is
                        // then withheld is still cached under its id.
                        CacheStore.save(
                                GsonUtils.toJson(entity),
                                PREFIX_WORKOUT_DETAIL + workoutId
                        )

                        if (handleFinishedWorkout(dailyWorkout)) {
                            return
                        }

                        resultLiveData?.setValue(ApiResponse<WorkoutDetailEntity>(entity))
                    }

                    // Every failure code takes the same path, and the last cached detail for the
                    // current workoutId is tried instead.
                    override fun onFailure(code: Int) {
                        loadCachedDetail()
                    }
                })
    }

    private fun loadCachedDetail() {
        // The key uses the workoutId field at load time, not the id fetchDetail was called with;
        // if another load method changed it meanwhile, the newer id's cache is read.
        CacheStore.load<WorkoutDetailEntity>(
                PREFIX_WORKOUT_DETAIL + workoutId,
                WorkoutDetailEntity::class.java,
                object : CacheStore.CacheCallback<WorkoutDetailEntity> {

                    override fun onLoaded(entity: WorkoutDetailEntity?) {
                        val dailyWorkout = entity?.dailyWorkout ?: return
                        if (handleFinishedWorkout(dailyWorkout)) {
                            return
                        }

                        resultLiveData?.setValue(ApiResponse<WorkoutDetailEntity>(entity))
                    }

                    override fun onNotFound() {
                        // do nothing
                    }
                }
        )
    }

    /**
     * Returns true for stateValue 5, so both callers skip publishing. The listener is called only
     * if one is set, but the result is true either way.
     */
    private fun handleFinishedWorkout(workout: DailyWorkout): Boolean {
        if (workout.stateValue == 5) {
            if (workoutListener != null) {
                workoutListener?.onOffShelf(workout._id, workout.name)
            }
            return true
        }
        return false
    }


}
