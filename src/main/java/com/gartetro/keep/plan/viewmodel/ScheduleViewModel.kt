/*
 * Gathers nine schedule-related remote calls (check join, join, quit, detail, summary, leave,
 * cancel leave, detail content and plan-guide join) as NetworkBoundResource fields behind getters.
 * Each public action stores its inputs in private fields and then calls refresh, and the
 * createCall bodies read those fields, so the inputs must be set first. Most requests pick the
 * yoga or training service from AppEnvironment.isYoga at call time. The scheduleId field is shared
 * by quit, detail, summary, leave and cancel leave, and leave and cancel leave take it from
 * ScheduleIdStore rather than from the caller.
 */
package com.gartetro.keep.plan.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.component.FeatureBaseComponent
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.plan.ScheduleJoinParams
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity
import com.gartetro.keep.data.model.schedule.ScheduleJoinEntity
import com.gartetro.keep.data.model.schedule.ScheduleSummaryEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.workouts.schedule.ScheduleCache
import com.gartetro.keep.workouts.schedule.ScheduleIdStore

class ScheduleViewModel: ViewModel() {

    private var scheduleCheckJoinData: NetworkBoundResource<Void, ScheduleJoinEntity> =
            object: RemoteResource<Void, ScheduleJoinEntity>() {

                override fun createCall(param: Void?): LiveData<ApiResponse<ScheduleJoinEntity>> {
                    val liveData = MutableLiveData<ApiResponse<ScheduleJoinEntity>>()

                    // This request needs no stored input, so it can run before any setter;
                    // loadScheduleCheckJoin only gates it on login.
                    if (AppEnvironment.isYoga) {
                        RestDataSource.yogaService
                                .scheduleCheckJoin()
                                .enqueue(LiveDataCallback(liveData))
                    } else {
                        RestDataSource.trainingService
                                .scheduleCheckJoin()
                                .enqueue(LiveDataCallback(liveData))
                    }
                    return liveData
                }
            }

    private var scheduleJoinData: NetworkBoundResource<Void, ScheduleJoinEntity> =
            object: RemoteResource<Void, ScheduleJoinEntity>() {

                override fun createCall(param: Void?): LiveData<ApiResponse<ScheduleJoinEntity>> {
                    val liveData = MutableLiveData<ApiResponse<ScheduleJoinEntity>>()

                    // Sends planId and the caller's own joinParams map. startJoin keeps the
                    // reference without copying, so any change the caller makes to that map before
                    // this runs is sent as well.
                    if (AppEnvironment.isYoga) {
                        RestDataSource.yogaService
                                .scheduleJoin(planId, joinParams)
                                .enqueue(LiveDataCallback(liveData))
                    } else {
                        RestDataSource.trainingService
                                .scheduleJoin(planId, joinParams)
                                .enqueue(LiveDataCallback(liveData))
                    }
                    return liveData
                }
            }

    private var scheduleQuitData: NetworkBoundResource<Void, CommonResponse> =
            object: RemoteResource<Void, CommonResponse>() {

                override fun createCall(param: Void?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()

                    // scheduleId and quitParams are lateinit. quitSchedule assigns both before
                    // refreshing, and reading either before any assignment throws
                    // UninitializedPropertyAccessException.
                    if (AppEnvironment.isYoga) {
                        RestDataSource.yogaService
                                .scheduleQuit(scheduleId, quitParams)
                                .enqueue(LiveDataCallback(liveData))
                    } else {
                        RestDataSource.trainingService
                                .scheduleQuit(scheduleId, quitParams)
                                .enqueue(LiveDataCallback(liveData))
                    }

                    return liveData
                }

                // Gets the quit result and tidies local state keyed by the id in ScheduleIdStore,
                // not by the scheduleId field. For example, with a stored id of 42 it removes the
                // cache entry schedule_detail_42, then overwrites the stored id and clears
                // ScheduleCache.
                override fun saveCallResult(param: Void?, remoteResult: CommonResponse) {
                    // Read before saveScheduleId below overwrites the stored value; reversing the
                    // two steps would build the cache key from the new value.
                    val scheduleId = ScheduleIdStore.scheduleId
                    CacheStore.remove("schedule_detail_" + scheduleId)
                    ScheduleIdStore.saveScheduleId("")
                    ScheduleCache.clear(FeatureBaseComponent.getContext())
                }
            }

    private var scheduleDetailData: NetworkBoundResource<Void, ScheduleDetailEntity> =
            object: RemoteResource<Void, ScheduleDetailEntity>() {
                override fun createCall(param: Void?): LiveData<ApiResponse<ScheduleDetailEntity>> {
                    val liveData = MutableLiveData<ApiResponse<ScheduleDetailEntity>>()

                    // Uses the shared scheduleId, so whichever load or action method ran last
                    // decides which schedule is fetched.
                    if (AppEnvironment.isYoga) {
                        RestDataSource.yogaService
                                .scheduleDetail(scheduleId)
                                .enqueue(LiveDataCallback(liveData))
                    } else {
                        RestDataSource.trainingService
                                .scheduleDetail(scheduleId)
                                .enqueue(LiveDataCallback(liveData))
                    }

                    return liveData
                }
            }

    private var scheduleSummaryData: NetworkBoundResource<Void, ScheduleSummaryEntity> =
            object: RemoteResource<Void, ScheduleSummaryEntity>() {
                override fun createCall(param: Void?): LiveData<ApiResponse<ScheduleSummaryEntity>> {
                    val liveData = MutableLiveData<ApiResponse<ScheduleSummaryEntity>>()

                    // Reads the shared scheduleId, which loadScheduleSummary sets just before it
                    // refreshes.
                    if (AppEnvironment.isYoga) {
                        RestDataSource.yogaService
                                .scheduleSummary(scheduleId)
                                .enqueue(LiveDataCallback(liveData))
                    } else {
                        RestDataSource.trainingService
                                .scheduleSummary(scheduleId)
                                .enqueue(LiveDataCallback(liveData))
                    }
                    return liveData
                }
            }

    private var scheduleLeaveData: NetworkBoundResource<Void, CommonResponse> =
            object: RemoteResource<Void, CommonResponse>() {
                override fun createCall(param: Void?): LiveData<ApiResponse<CommonResponse>> {
                    // The map is built fresh on each call from leaveDayCount, so leaveSchedule(3)
                    // sends {leaveDayCount=3} to the chosen service.
                    val params = HashMap<String, Int>()
                    params["leaveDayCount"] = leaveDayCount
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()

                    if (AppEnvironment.isYoga) {
                        RestDataSource.yogaService
                                .scheduleLeave(scheduleId, params)
                                .enqueue(LiveDataCallback(liveData))
                    } else {
                        RestDataSource.trainingService
                                .scheduleLeave(scheduleId, params)
                                .enqueue(LiveDataCallback(liveData))
                    }
                    return liveData
                }
            }

    private var scheduleCancelLeaveData: NetworkBoundResource<Void, CommonResponse> =
            object: RemoteResource<Void, CommonResponse>() {
                override fun createCall(param: Void?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()

                    // Sends only the id, which cancelLeave takes from ScheduleIdStore.
                    if (AppEnvironment.isYoga) {
                        RestDataSource.yogaService
                                .scheduleCancelLeave(scheduleId)
                                .enqueue(LiveDataCallback(liveData))
                    } else {
                        RestDataSource.trainingService
                                .scheduleCancelLeave(scheduleId)
                                .enqueue(LiveDataCallback(liveData))
                    }
                    return liveData
                }
            }

    /**
     * Built without arguments, so the scheduleId that loadScheduleDetailContent stores is not
     * handed to this loader here.
     */
    private var scheduleDetailContentData: NetworkBoundResource<Void, ScheduleDetailEntity.ScheduleDetailData> =
            ScheduleDetailDataLoader()

    private var planGuideScheduleJoinData: NetworkBoundResource<Void, ScheduleJoinEntity> =
            object: RemoteResource<Void, ScheduleJoinEntity>() {
                override fun createCall(param: Void?): LiveData<ApiResponse<ScheduleJoinEntity>> {
                    val liveData = MutableLiveData<ApiResponse<ScheduleJoinEntity>>()

                    // Always uses the training service with no yoga branch, and the request body
                    // comes from planGuideJoinParams.
                    RestDataSource.trainingService
                            .planGuideScheduleJoin(planGuideJoinParams)
                            .enqueue(LiveDataCallback(liveData))
                    return liveData
                }
            }

    /**
     * planId starts with a value while the other inputs are lateinit. scheduleId is overwritten by
     * every method that takes or looks up an id.
     */
    private var planId = ""
    private var leaveDayCount: Int = 0
    private lateinit var joinParams: HashMap<String, String>
    private lateinit var quitParams: HashMap<String, String>
    private lateinit var scheduleId: String
    private lateinit var planGuideJoinParams: ScheduleJoinParams

    fun getScheduleCheckJoinData(): NetworkBoundResource<Void, ScheduleJoinEntity> {
        return scheduleCheckJoinData
    }

    fun getScheduleJoinData(): NetworkBoundResource<Void, ScheduleJoinEntity> {
        return scheduleJoinData
    }

    fun getScheduleQuitData(): NetworkBoundResource<Void, CommonResponse> {
        return scheduleQuitData
    }

    fun getScheduleDetailData(): NetworkBoundResource<Void, ScheduleDetailEntity> {
        return scheduleDetailData
    }

    fun getScheduleSummaryData(): NetworkBoundResource<Void, ScheduleSummaryEntity> {
        return scheduleSummaryData
    }

    fun getScheduleLeaveData(): NetworkBoundResource<Void, CommonResponse> {
        return scheduleLeaveData
    }

    fun getScheduleCancelLeaveData(): NetworkBoundResource<Void, CommonResponse> {
        return scheduleCancelLeaveData
    }

    fun getScheduleDetailContentData(): NetworkBoundResource<Void, ScheduleDetailEntity.ScheduleDetailData> {
        return scheduleDetailContentData
    }

    fun getPlanGuideScheduleJoinData(): NetworkBoundResource<Void, ScheduleJoinEntity> {
        return planGuideScheduleJoinData
    }

    fun loadScheduleCheckJoin() {
        // When not logged in, return without refreshing, so the resource is left as it was.
        if (!LoginChecker.isLoggedIn()) {
            return
        }

        scheduleCheckJoinData.refresh()
    }

    /**
     * No emptiness check on planId here: both inputs are stored and the join is requested at once.
     */
    fun startJoin(planId: String, params: HashMap<String, String>) {
        this.planId = planId
        joinParams = params
        scheduleJoinData.refresh()
    }

    fun quitSchedule(scheduleId: String, quitParams: HashMap<String, String>) {
        this.scheduleId = scheduleId
        this.quitParams = quitParams

        // TextUtils.isEmpty is true for null or zero length. The id and params are stored either
        // way, but an empty id sends no request.
        if (!TextUtils.isEmpty(scheduleId)) {
            scheduleQuitData.refresh()
        }
    }

    fun loadScheduleDetail(scheduleId: String) {
        this.scheduleId = scheduleId

        // Same guard as quitSchedule: loadScheduleDetail("") stores the empty id and skips the
        // request.
        if (!TextUtils.isEmpty(this.scheduleId)) {
            scheduleDetailData.refresh()
        }
    }

    fun loadScheduleDetailContent(scheduleId: String) {
        this.scheduleId = scheduleId

        // Guarded like loadScheduleDetail; the refreshed resource is the ScheduleDetailDataLoader
        // instance.
        if (!TextUtils.isEmpty(this.scheduleId)) {
            scheduleDetailContentData.refresh()
        }
    }

    fun loadScheduleSummary(scheduleId: String) {
        this.scheduleId = scheduleId

        if (!TextUtils.isEmpty(this.scheduleId)) {
            scheduleSummaryData.refresh()
        }
    }

    fun leaveSchedule(leaveDayCount: Int) {
        this.leaveDayCount = leaveDayCount
        // The id comes from ScheduleIdStore rather than a parameter, and unlike the load methods
        // there is no emptiness check before refresh.
        this.scheduleId = ScheduleIdStore.scheduleId
        scheduleLeaveData.refresh()
    }

    fun cancelLeave() {
        // Same lookup as leaveSchedule; it replaces any id an earlier load call left in the shared
        // field.
        this.scheduleId = ScheduleIdStore.scheduleId
        scheduleCancelLeaveData.refresh()
    }
}
