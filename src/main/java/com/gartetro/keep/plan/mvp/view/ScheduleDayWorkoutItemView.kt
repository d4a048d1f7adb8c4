/*
 * Creates the main-workout row from its layout for a parent list and hands back that row as its
 * own view.
 */
package com.gartetro.keep.plan.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Schedule day row of a main workout (status icon, cover, name, duration), inflated from item_schedule_day_workout.
 */
class ScheduleDayWorkoutItemView : RelativeLayout, ViewProvider {

    constructor(context: Context) : super(context)
    /**
     * Inflation from XML uses this constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): ScheduleDayWorkoutItemView {
            // The cast requires item_schedule_day_workout's root element to be this class;
            // otherwise the cast throws ClassCastException.
            return ViewUtils.inflate(parent, R.layout.item_schedule_day_workout) as ScheduleDayWorkoutItemView
        }
    }

    override fun getView(): View = this
}
