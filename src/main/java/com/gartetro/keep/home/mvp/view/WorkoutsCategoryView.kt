/*
 * An entry row that is a single TextView. newInstance inflates it under a parent, and getView
 * returns the row itself. It is left open so subclasses can reuse the same view with another
 * layout.
 */
package com.gartetro.keep.home.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Workouts list entry row inflated from item_workouts_category_view; it hands itself out as its own
 * view provider.
 */
open class WorkoutsCategoryView : TextView, ViewProvider {

    /**
     * Subclasses must keep both constructors so their own layouts can inflate them.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): WorkoutsCategoryView {
            // The cast requires this exact class, or a subclass, as the layout's root.
            return ViewUtils.inflate(parent, R.layout.item_workouts_category_view) as WorkoutsCategoryView
        }
    }

    override fun getView(): View = this
}
