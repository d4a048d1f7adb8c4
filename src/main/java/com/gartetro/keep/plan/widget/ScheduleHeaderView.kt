package com.gartetro.keep.plan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity
import com.gartetro.keep.featurebase.R

/**
 * The top of the schedule page: the schedule's picture, how many of its workouts are done and its
 * state text.
 */
class ScheduleHeaderView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun bind(detailData: ScheduleDetailEntity.ScheduleDetailData) {
        findViewById<KeepImageView>(R.id.imgScheduleHeaderCover).loadImage(detailData.picture)
        findViewById<TextView>(R.id.textScheduleHeaderProgress).text = context.getString(
                R.string.schedule_header_progress, detailData.completedWorkoutCount, detailData.workoutCount)
        findViewById<TextView>(R.id.textScheduleHeaderState).text = detailData.stateDesc
    }
}
