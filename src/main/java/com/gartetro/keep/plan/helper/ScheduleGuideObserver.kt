package com.gartetro.keep.plan.helper

import androidx.lifecycle.Observer
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity

/**
 * Hands a loaded guide tree to the plan list; any result without a schedule is ignored.
 */
class ScheduleGuideObserver(private val planListView: PlanListView) : Observer<Resource<PlanScheduleGuideEntity>> {

    override fun onChanged(resource: Resource<PlanScheduleGuideEntity>?) {
        val schedule = resource?.data?.schedule ?: return
        if (resource.isSuccess) {
            planListView.showGuide(schedule)
        }
    }
}
