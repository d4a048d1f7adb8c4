/*
 * Display contract for a schedule's detail data, with the lifecycle owner used to scope
 * observation.
 */
package com.gartetro.keep.plan.helper

import androidx.lifecycle.LifecycleOwner
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity

interface ScheduleDetailView {
    fun showScheduleDetail(data: ScheduleDetailEntity.ScheduleDetailData)
    fun getLifecycleOwner(): LifecycleOwner
}
