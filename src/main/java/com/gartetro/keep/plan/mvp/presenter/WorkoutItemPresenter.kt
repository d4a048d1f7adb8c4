/*
 * Fills a schedule day workout row from a WorkoutItemModel. The row shows either the workout's
 * cover, name, duration and click-through, or a hint with the details cleared.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.view.View
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.WorkoutItemModel
import com.gartetro.keep.plan.mvp.view.ScheduleDayWorkoutItemView
import com.gartetro.keep.schema.SchemaRouter2
import kotlinx.android.synthetic.main.item_schedule_day_workout.view.*

class WorkoutItemPresenter(view: ScheduleDayWorkoutItemView) :
    Presenter<ScheduleDayWorkoutItemView, WorkoutItemModel>(view) {

    override fun bindData(model: WorkoutItemModel) {
        with(view) {
            imgScheduleStatus.setImageResource(model.statusIcon)
            model.workoutData?.let { data ->
                imgScheduleWorkoutCover.loadImage(data.picture)
                textScheduleWorkoutName.text = data.name
                textScheduleDuration.text = ResourceUtils.getString(R.string.intl_n_minutes, data.duration)
                textScheduleDuration.visibility = View.VISIBLE
                setOnClickListener {
                    // The listener is set whenever workout data exists. The selection check runs
                    // at click time, so the schema opens only if the model is selected when the
                    // row is tapped.
                    if (model.selected)
                        SchemaRouter2.openSchema(context, data.schema)
                }
            } ?: let {
                // Each view is reset explicitly so that a view bound earlier keeps no stale cover
                // image, duration or listener.
                imgScheduleWorkoutCover.setImageDrawable(null)
                textScheduleWorkoutName.setText(model.hintRes)
                textScheduleDuration.visibility = View.GONE
                setOnClickListener(null)
            }
        }
    }
}
