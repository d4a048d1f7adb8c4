/*
 * Exposes three remote resources for plan screens: the plan list, one plan's detail and the
 * schedule guide tree. The list and detail requests choose the yoga service or the training
 * service from AppEnvironment.isYoga each time createCall runs, while the guide tree always uses
 * the training service. The detail request takes no argument and reads the planId field, so
 * loadPlanDetail must store the id before it calls refresh. Screens observe the resources through
 * the getters and start loads with the load methods.
 */
package com.gartetro.keep.plan.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.schedule.PlanDetailEntity
import com.gartetro.keep.data.model.schedule.PlanListEntity
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity
import com.gartetro.keep.livedata.LiveDataCallback

class PlanViewModel: ViewModel() {

    private val planListData: NetworkBoundResource<Void, PlanListEntity> =
            object: RemoteResource<Void, PlanListEntity>() {
                override fun createCall(param: Void?): LiveData<ApiResponse<PlanListEntity>> {
                    val liveData = MutableLiveData<ApiResponse<PlanListEntity>>()

                    // The flag is read on every call, not once at construction, so the chosen
                    // service follows the current environment.
                    if (AppEnvironment.isYoga) {
                        // This is the only request in this file that passes false as
                        // LiveDataCallback's second argument; the others use the one-argument
                        // form.
                        RestDataSource.yogaService
                                .planList
                                .enqueue(LiveDataCallback(liveData, false))
                    } else {
                        RestDataSource.trainingService
                                .planList
                                .enqueue(LiveDataCallback(liveData, false))
                    }
                    return liveData
                }
            }

    private var planDetailData: NetworkBoundResource<Void, PlanDetailEntity> =
        object: RemoteResource<Void, PlanDetailEntity>() {
            override fun createCall(param: Void?): LiveData<ApiResponse<PlanDetailEntity>> {
                val liveData = MutableLiveData<ApiResponse<PlanDetailEntity>>()

                // planId is read when the call is built; it keeps its initial value until
                // loadPlanDetail assigns one.
                if (AppEnvironment.isYoga) {
                    RestDataSource.yogaService
                            .getPlanDetail(planId)
                            .enqueue(LiveDataCallback(liveData))
                } else {
                    RestDataSource.trainingService
                            .getPlanDetail(planId)
                            .enqueue(LiveDataCallback(liveData))
                }
                return liveData
            }
        }

    private val planScheduleGuideData: NetworkBoundResource<Void, PlanScheduleGuideEntity> =
            object: RemoteResource<Void, PlanScheduleGuideEntity>() {
                override fun createCall(param: Void?): LiveData<ApiResponse<PlanScheduleGuideEntity>> {
                    val liveData = MutableLiveData<ApiResponse<PlanScheduleGuideEntity>>()

                    // No environment branch here, so the yoga build also asks the training service
                    // for the guide tree.
                    RestDataSource.trainingService
                            .planScheduleGuideTree
                            .enqueue(LiveDataCallback(liveData))
                    return liveData
                }
            }

    /**
     * Shared input for planDetailData. Each loadPlanDetail call overwrites it, so a later request
     * sends the last id that was given.
     */
    private var planId = ""

    fun getPlanListData(): NetworkBoundResource<Void, PlanListEntity> {
        return planListData
    }

    fun getPlanDetailData(): NetworkBoundResource<Void, PlanDetailEntity> {
        return planDetailData
    }

    fun getPlanScheduleGuideData(): NetworkBoundResource<Void, PlanScheduleGuideEntity> {
        return planScheduleGuideData
    }

    fun loadPlanList() {
        planListData.refresh()
    }

    fun loadPlanDetail(planId: String) {
        // Set before refresh so that createCall sees the new id; swapping these two lines would
        // request the previous plan.
        this.planId = planId
        planDetailData.refresh()
    }

    fun loadPlanScheduleGuide() {
        planScheduleGuideData.refresh()
    }
}
