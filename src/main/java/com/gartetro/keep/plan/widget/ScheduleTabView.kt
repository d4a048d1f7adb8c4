/*
 * A single day tab in the schedule indicator strip. bindInfo fills the date and weekday labels
 * from a DayTabInfo, picks the date background for the current app variant, and shows a progress
 * ring only for training days. setSelectedState recolors the weekday label when the tab's
 * selection changes. Colors follow AppEnvironment.currentApp throughout. Any variant other than
 * training, yoga and women keeps the background and colors set in the layout.
 */
package com.gartetro.keep.plan.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.DayTabInfo

import kotlinx.android.synthetic.main.tab_layout_schedule_indicator_item.view.*

class ScheduleTabView : LinearLayout{

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun bindInfo(dayTabInfo: DayTabInfo) {
        // When completed is true, the weekday label shows the "today" string instead of subLabel.
        // The label value always goes to the date text.
        if (dayTabInfo.completed) {
            textIndicatorWeek.text = context.getText(R.string.today)
        } else {
            textIndicatorWeek.text = dayTabInfo.subLabel
        }
        textIndicatorDate.text = dayTabInfo.label
        var isTraining = false
        when (AppEnvironment.currentApp) {
            App.training -> {
                textIndicatorDate.setBackgroundResource(R.drawable.selector_tab_layout_schedule_indicator_training_item)
                isTraining = true
            }
            App.yoga -> {
                textIndicatorDate.setBackgroundResource(R.drawable.selector_tab_layout_schedule_indicator_yoga_item)
            }
            App.women -> {
                textIndicatorDate.setBackgroundResource(R.drawable.selector_tab_layout_schedule_indicator_women_item)
            }
        }
        updateProgress(dayTabInfo, isTraining)
    }

    private fun updateProgress(dayTabInfo: DayTabInfo, isTraining: Boolean) {
        // The ring appears only when dayType equals "training" exactly. TextUtils.equals treats a
        // null dayType as unequal, so other or missing types get GONE and the ring takes no space.
        progress.visibility = if (TextUtils.equals("training", dayTabInfo.dayType)) {
            progress.setMax(100)
            // index is used directly as the progress value against a maximum of 100. For example,
            // an index of 40 fills 40 percent of the ring.
            progress.progress = dayTabInfo.index.toLong()
            progress.setRingWidthDip(2)
            progress.setRingColor(R.color.gray_eb)
            when (AppEnvironment.currentApp) {
                App.training -> {
                    progress.setProgressColor(R.color.light_green)
                }
                App.yoga -> {
                    progress.setProgressColor(R.color.yoga_green)
                }
                App.women -> {
                    progress.setProgressColor(R.color.women_pink)
                }
            }
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setSelectedState(selected: Boolean) {
        // The background set in bindInfo is a state selector, so this selected flag switches the
        // date's look within the variant's styling.
        textIndicatorDate.isSelected = selected
        if (selected) {
            when (AppEnvironment.currentApp) {
                App.training -> {
                    textIndicatorWeek.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.light_green))
                }
                App.yoga -> {
                    textIndicatorWeek.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.yoga_green))
                }
                App.women -> {
                    textIndicatorWeek.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.women_pink))
                }
            }
        } else {
            // Unselected tabs always use the gray weekday color, whatever the variant.
            textIndicatorWeek.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_99))
        }
    }

    companion object Factory {
        fun inflate(context: Context?): ScheduleTabView {
            // As with the other factories, the layout's root must be a ScheduleTabView, or the
            // cast throws.
            return ViewUtils.inflate(context, R.layout.tab_layout_schedule_indicator_item) as ScheduleTabView
        }
    }
}
