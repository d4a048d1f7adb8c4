package com.gartetro.keep.plan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A horizontal progress bar whose progress is also set as a fraction from 0 to 1.
 */
class ScheduleBuildingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    fun setProgress(progress: Float) {
        setProgress((progress * max).toInt())
    }
}
