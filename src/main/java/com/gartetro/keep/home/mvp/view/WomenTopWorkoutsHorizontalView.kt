/*
 * The women's top workouts row. It exposes its header TextView and horizontal RecyclerView through
 * WorkoutTagView, so code written against that interface fills it the same way as
 * WorkoutsHorizontalView.
 */
package com.gartetro.keep.home.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.featurebase.R

/**
 * Women's top workouts row inflated from item_women_top_workouts_horizontal_view: a header and a horizontal list.
 */
class WomenTopWorkoutsHorizontalView : LinearLayout, WorkoutTagView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): WomenTopWorkoutsHorizontalView {
            // The cast relies on this class being the root element of the inflated layout.
            return ViewUtils.inflate(parent, R.layout.item_women_top_workouts_horizontal_view) as WomenTopWorkoutsHorizontalView
        }
    }

    /**
     * The view is looked up by id on each access rather than stored, so it always reflects the
     * current view tree.
     */
    override val textView: TextView
        get() = findViewById(R.id.textHorizontalHeader)

    /**
     * Same id as WorkoutsHorizontalView's list, so both layouts must declare
     * recyclerViewHorizontal.
     */
    override val recyclerView: RecyclerView
        get() = findViewById(R.id.recyclerViewHorizontal)

    override fun getView(): View = this
}
