/*
 * Builds its content in code: init stacks a large percent label above a difficulty label, both
 * white and centred, and setFeedback fills them from one feedback record.
 */
package com.gartetro.keep.plan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.data.model.schedule.ScheduleSummaryEntity
import com.gartetro.keep.featurebase.R

/**
 * One feedback block of the schedule summary: the share of workouts (in percent) the user rated
 * with this difficulty, over the difficulty's name (1 too easy, 2 just right, 3 too hard).
 */
class ScheduleSummaryCircleView : LinearLayout {

    /**
     * Declared before init, so both labels exist when init adds them; the view's context is
     * already set by the superclass constructor.
     */
    private val textPercent = TextView(context)
    private val textDifficulty = TextView(context)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        textPercent.setTextColor(resources.getColor(R.color.white))
        // TextView's textSize setter takes scaled pixels, so this is 24sp.
        textPercent.textSize = 24f
        textDifficulty.setTextColor(resources.getColor(R.color.white))
        addView(textPercent, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(textDifficulty, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setFeedback(feedback: ScheduleSummaryEntity.FeedbackData) {
        // The value is printed as given, followed by a percent sign.
        textPercent.text = "${feedback.percent}%"
        // Any other code, such as 0 or 4, leaves the name blank.
        textDifficulty.text = when (feedback.difficulty) {
            1 -> context.getString(R.string.summary_difficulty_easy)
            2 -> context.getString(R.string.summary_difficulty_right)
            3 -> context.getString(R.string.summary_difficulty_hard)
            else -> ""
        }
    }
}
