/*
 * A text view whose text is set only through bindData, which fills the your_bmi pattern.
 */
package com.gartetro.keep.plan.guide

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.gartetro.keep.featurebase.R

/**
 * Shows the user's BMI, with one decimal.
 */
class PlanGuideBmiWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatTextView(context, attrs) {

    fun bindData(bmi: Float) {
        // For example, 22.46f becomes "22.5", with the default locale's decimal separator.
        text = context.getString(R.string.your_bmi, String.format("%.1f", bmi))
    }
}
