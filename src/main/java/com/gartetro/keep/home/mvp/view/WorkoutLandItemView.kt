/*
 * The landscape-style workout card. newInstance inflates it under a parent, and because it is its
 * own ViewProvider, getView simply returns this.
 */
package com.gartetro.keep.home.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Workout card inflated from item_workout_land_item_view; it hands itself out as its own view provider.
 */
class WorkoutLandItemView : LinearLayout, ViewProvider {

    /**
     * The inflater needs the AttributeSet constructor. The other one serves creation in code.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): WorkoutLandItemView {
            // If the layout's root is changed to another type, this cast throws.
            return ViewUtils.inflate(parent, R.layout.item_workout_land_item_view) as WorkoutLandItemView
        }
    }

    override fun getView(): View = this
}
