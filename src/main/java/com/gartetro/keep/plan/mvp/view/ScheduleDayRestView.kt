/*
 * Makes the rest-day row from its layout for a parent list and returns that row as its own view.
 */
package com.gartetro.keep.plan.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Schedule day row for a rest or leave day, inflated from item_schedule_day_rest.
 */
class ScheduleDayRestView : LinearLayout, ViewProvider {

    constructor(context: Context) : super(context)
    /**
     * Called by XML inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun create(parent: ViewGroup): ScheduleDayRestView {
            // The layout's root must be this class for the cast to succeed; another root type
            // throws.
            return ViewUtils.inflate(parent, R.layout.item_schedule_day_rest) as ScheduleDayRestView
        }
    }

    override fun getView(): View = this
}
