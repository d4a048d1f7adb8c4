/*
 * A LinearLayout subclass for one selectable option card, inflated from a layout whose root must
 * be this class, because the factory casts the inflated view to it. bind copies a PlanStateModel's
 * title and description into the child TextViews. setChecked switches the background drawable and
 * text colours between a checked style and an unchecked style. Both methods look up the children
 * by id on every call, so they work only after inflation has added the title and summary views.
 */
package com.gartetro.keep.plan.guide

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.PlanStateModel

class PlanScheduleGuideOptionView: LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun bind(optionData: PlanStateModel) {
        val title = findViewById<TextView>(R.id.title)
        title.text = optionData.title

        val summary = findViewById<TextView>(R.id.summary)
        summary.text = optionData.description
    }

    /**
     * Checked uses light green for both texts, while unchecked restores a darker gray for the
     * title and a lighter gray for the summary.
     */
    fun setChecked(checked: Boolean){
        if (checked) {
            setBackgroundResource(R.drawable.plan_schedule_guide_option_view_checked_bg)
            findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, R.color.light_green))
            findViewById<TextView>(R.id.summary).setTextColor(ContextCompat.getColor(context, R.color.light_green))
        } else {
            setBackgroundResource(R.drawable.plan_schedule_guide_option_view_bg)
            findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, R.color.gray_33))
            findViewById<TextView>(R.id.summary).setTextColor(ContextCompat.getColor(context, R.color.gray_99))
        }
    }

    companion object Factory {
        fun inflate(parent: ViewGroup): PlanScheduleGuideOptionView {
            // The cast throws ClassCastException if the inflated view is not a
            // PlanScheduleGuideOptionView.
            return ViewUtils.inflate(parent, R.layout.plan_schedule_guide_option_view) as PlanScheduleGuideOptionView
        }
    }

}
