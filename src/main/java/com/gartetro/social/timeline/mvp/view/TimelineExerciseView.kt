/*
 * A row view that is its own ItemViewHolder: getView returns itself, and onFinishInflate looks up
 * the three text views once the layout's children exist, for a presenter to fill.
 */
package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R

/**
 * The training a post tells of: the workout's name, its length and the calories burned.
 */
class TimelineExerciseView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), ItemViewHolder {

    /**
     * Set only in onFinishInflate; reading any of these before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var workoutNameText: TextView
    lateinit var durationText: TextView
    lateinit var calorieText: TextView

    override fun getView(): View = this

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The children exist only after inflation, hence the lookups here rather than in the
        // constructor.
        workoutNameText = findViewById(R.id.workoutNameText)
        durationText = findViewById(R.id.durationText)
        calorieText = findViewById(R.id.calorieText)
    }
}
