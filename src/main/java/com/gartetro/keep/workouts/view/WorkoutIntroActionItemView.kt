/*
 * A row layout that is its own ViewProvider and exposes its child views by id, so a presenter can
 * fill the name, cover, time, rest and equipment parts.
 */
package com.gartetro.keep.workouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R

/**
 * One step (exercise) row of a workout's detail, inflated from item_workout_intro_action.
 */
class WorkoutIntroActionItemView : LinearLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Each getter runs findViewById on every access rather than caching, so a presenter that
     * touches a child several times may keep it in a local.
     */
    val textActionName: TextView get() = findViewById(R.id.textActionName)
    val imgActionCover: KeepImageView get() = findViewById(R.id.imgActionCover)
    val textActionTime: TextView get() = findViewById(R.id.textActionTime)
    val textActionTimeUnit: TextView get() = findViewById(R.id.textActionTimeUnit)
    val textRestTime: TextView get() = findViewById(R.id.textRestTime)
    val layoutRestTime: View get() = findViewById(R.id.layoutRestTime)
    val textEquipment: TextView get() = findViewById(R.id.textEquipment)

    override fun getView(): View = this

    companion object {
        fun newInstance(parent: ViewGroup): WorkoutIntroActionItemView {
            // The layout's root must be this class or the cast throws ClassCastException.
            return ViewUtils.inflate(parent, R.layout.item_workout_intro_action) as WorkoutIntroActionItemView
        }
    }
}
