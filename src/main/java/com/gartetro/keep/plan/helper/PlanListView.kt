/*
 * Display operations for the plan list screen, plus the lifecycle owner that PlanListPresenter
 * observes LiveData with.
 */
package com.gartetro.keep.plan.helper

import androidx.lifecycle.LifecycleOwner
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity
import com.gartetro.keep.plan.mvp.model.PlanListBaseModel

interface PlanListView {
    fun showPlans(data: List<PlanListBaseModel>)
    fun showGuide(data: PlanScheduleGuideEntity.PlanScheduleGuideData)
    fun showLoading()
    fun showEmpty()
    fun getLifecycleOwner(): LifecycleOwner
}
