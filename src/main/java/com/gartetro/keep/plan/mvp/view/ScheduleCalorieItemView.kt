/*
 * Creates the calorie row from its layout for a list parent, and the row answers getView with
 * itself.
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
 * Schedule day row of the calorie intake (status icon, intake text), inflated from item_schedule_calorie.
 */
class ScheduleCalorieItemView : RelativeLayout, ViewProvider {

    constructor(context: Context) : super(context)
    /**
     * XML inflation goes through this constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun create(parent: ViewGroup): ScheduleCalorieItemView {
            // Relies on item_schedule_calorie having this class as its root; a different root
            // makes the cast throw.
            return ViewUtils.inflate(parent, R.layout.item_schedule_calorie) as ScheduleCalorieItemView
        }
    }

    override fun getView(): View = this
}
