/*
 * Holds the two remote requests of the plan guide flow, a recommended-plan lookup and a schedule
 * join, each exposed as a NetworkBoundResource through a getter. Each load method first stores its
 * inputs in private fields and then calls refresh. The createCall bodies read those fields when
 * they run instead of taking arguments, so whatever was stored last decides what is sent. Callers
 * observe the resources from the getters and start requests through the load methods.
 */
package com.gartetro.keep.plan.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.schedule.PlanGuideRecommendPlanEntity
import com.gartetro.keep.data.model.schedule.ScheduleJoinEntity
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.plan.guide.PlanGuideUserParams

class PlanGuideViewModel: ViewModel() {

    private val recommendPlanData: NetworkBoundResource<Void, PlanGuideRecommendPlanEntity> =
            object: RemoteResource<Void, PlanGuideRecommendPlanEntity>() {

                // Reads userParams when createCall runs; until loadRecommendPlan has stored a map
                // it is still null and is passed to getRecommendPlan as null.
                override fun createCall(param: Void?): LiveData<ApiResponse<PlanGuideRecommendPlanEntity>> {
                    val liveData = MutableLiveData<ApiResponse<PlanGuideRecommendPlanEntity>>()
                    RestDataSource.trainingService
                            .getRecommendPlan(userParams)
                            .enqueue(LiveDataCallback(liveData))
                    return liveData
                }
            }

    private val scheduleJoinData: NetworkBoundResource<Void, ScheduleJoinEntity> =
            object: RemoteResource<Void, ScheduleJoinEntity>() {

                override fun createCall(param: Void?): LiveData<ApiResponse<ScheduleJoinEntity>> {
                    val liveData = MutableLiveData<ApiResponse<ScheduleJoinEntity>>()
                    // Sends the stored scheduleId together with the one-entry map, so
                    // loadScheduleJoin("s1", "d") produces scheduleJoin("s1", {startDate=d}).
                    RestDataSource.trainingService
                            .scheduleJoin(scheduleId, startDateParams)
                            .enqueue(LiveDataCallback(liveData))
                    return liveData
                }
            }

    private var userParams: HashMap<String, String>? = null
    private var scheduleId: String? = null
    /**
     * Reused rather than rebuilt: loadScheduleJoin clears it first, so only the latest startDate
     * is ever in the map.
     */
    private val startDateParams: HashMap<String, String> = HashMap()

    fun getRecommendPlanData(): NetworkBoundResource<Void, PlanGuideRecommendPlanEntity> {
        return recommendPlanData
    }

    fun getScheduleJoinData(): NetworkBoundResource<Void, ScheduleJoinEntity> {
        return scheduleJoinData
    }

    fun loadRecommendPlan(params: PlanGuideUserParams) {
        // Stored before refresh, so the request built in createCall uses these parameters and not
        // those of an earlier call.
        this.userParams = params.toMap()
        recommendPlanData.refresh()
    }

    fun loadScheduleJoin(scheduleId: String, startDate: String) {
        // Both inputs are set before refresh because the join request reads them from the fields.
        this.scheduleId = scheduleId
        startDateParams.clear()
        startDateParams["startDate"] = startDate
        scheduleJoinData.refresh()
    }
}
