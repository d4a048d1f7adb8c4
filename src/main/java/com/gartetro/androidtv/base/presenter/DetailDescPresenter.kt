/*
 * Fills the title, subtitle and body of a Leanback details description. It accepts either a
 * DailyWorkout or a PlanDetailData. The subtitle is built from string resources, so its wording
 * follows the device locale.
 */
package com.gartetro.androidtv.base.presenter

import android.annotation.SuppressLint
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.gartetro.androidtv.base.R
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.schedule.PlanDetailEntity
import com.gartetro.keep.domain.workout.WorkoutTypeHelper

class DetailDescPresenter : AbstractDetailsDescriptionPresenter() {
    @SuppressLint("SetTextI18n")
    override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
        // Any other item type leaves the three text views as they are.
        when (item) {
            is DailyWorkout -> {
                viewHolder.title.text = item.name
                // The duration goes into the intl_n_minutes resource, and the result follows the
                // difficulty text after a space.
                val minText = viewHolder.view.context.getString(R.string.intl_n_minutes, item.duration.toString())
                viewHolder.subtitle.text = WorkoutTypeHelper.getDifficulty(item.difficulty).name + " " + minText
                viewHolder.body.text = item.description

            }
            is PlanDetailEntity.PlanDetailData -> {
                viewHolder.title.text = item.name
                val context = viewHolder.view.context
                // The labels and values are joined with a full-width colon.
                val weekCountStr = context.getString(R.string.average_training_hours) + "：" + item.avgDuration
                val trainDayStr = context.getString(R.string.training_days) + "：" + item.trainingDayCount
                // The day and duration parts, joined by " | ", fill weeks_plan together with the
                // week count.
                val timeText = context.getString(R.string.weeks_plan, "$trainDayStr | $weekCountStr", item.weekCount.toString())
                // Every middle dot in the formatted text becomes "|", so all separators match the
                // one inserted above.
                viewHolder.subtitle.text = timeText.replace("·", "|")
                viewHolder.body.text = item.desc
            }
        }
    }
}
