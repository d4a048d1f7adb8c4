/*
 * Binds one exercise step in a workout introduction list, filling the name, cover, duration, rest
 * gap and equipment from the step through WorkoutTypeHelper. In the yoga environment a click shows
 * a toast. Otherwise it opens exercise detail with a serialized PreviewParams that carries the
 * whole step list and the clicked step's index. Before navigating, the current coins pay info is
 * checked through GlobalEventHub. While that check reports locked, the click goes to
 * WorkoutCallback.onComplete instead.
 */
package com.gartetro.keep.workouts.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.OfflineType
import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.keep.data.model.training.PreviewParams
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.livedata.CoinsPayInfoProvider
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.workouts.callback.WorkoutCallback
import com.gartetro.keep.workouts.model.StepModel
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.workouts.view.WorkoutIntroActionItemView

class WorkoutIntroActionPresenter(
        view: WorkoutIntroActionItemView,
        private val payStateListener: CoinsPayInfoProvider,
        private val actionItemClickListener: WorkoutCallback) :
        Presenter<WorkoutIntroActionItemView, StepModel>(view) {


    @SuppressLint("SetTextI18n")
    override fun bindData(item: StepModel) {
        // dailyStep must be set, because binding a model without one throws NullPointerException.
        val step = item.dailyStep!!
        view.textActionName.text = step.getExercise().name
        val options = ImageOptions()
                .setOfflineType(OfflineType.TRAIN)
                .setPlaceholder(R.drawable.place_holder)
        val url = WorkoutTypeHelper.getExerciseCoverUrl(step.getExercise(), item.isMale)
        view.imgActionCover.loadImage(url, options)
        view.textActionTime.text = WorkoutTypeHelper.getActionTimeText(step, item.isMale)
        view.textActionTimeUnit.text = WorkoutTypeHelper.getActionTimeUnit(step)
        // The gap is followed by a double-quote mark; for example, a gap of 30 shows as 30 and the
        // mark.
        view.textRestTime.text = "${step.getGap().toString()}\""
        // In yoga the rest row is hidden, and the time text set above is overwritten with the
        // duration truncated to an integer; for example, 45.8 shows as 45 and the mark.
        if (AppEnvironment.isYoga) {
            view.layoutRestTime.visibility = View.GONE
            view.textActionTime.text = "${step.getDuration().toInt()}\""
        }
        // Each bind attaches a new listener, which replaces the one from the previous item when
        // the view is reused.
        view.view.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(_view: View) {
                        if (AppEnvironment.isYoga) {
                            ToastUtils.show(R.string.no_exercise_detail_tips)
                            return
                        }
                        val steps = item.dailySteps
                        // Without a step list the click does nothing.
                        if (steps != null) {
                            openPreview(steps, item)
                        }
                    }
                })

        view.textEquipment.text = WorkoutTypeHelper.getEquipmentText(step)
    }

    private fun openPreview(dailySteps: List<DailyStep>, item: StepModel) {
        // A locked step never navigates, and the callback decides what happens instead.
        if (isLocked(item)) {
            actionItemClickListener.onComplete()
        } else {
            val dailyStep = item.dailyStep
            if (dailyStep != null) {
                // indexOf depends on DailyStep equality. A miss (-1) falls back to 0; for example,
                // with three steps and no match, the preview starts at the first step.
                var currentStepIndex = dailySteps.indexOf(dailyStep)
                currentStepIndex = if (currentStepIndex >= 0 && currentStepIndex < dailySteps.size) currentStepIndex else 0
                val exercise = dailyStep.getExercise()
                val previewParams = PreviewParams()
                previewParams.setMale(item.isMale)
                previewParams.setPlanId(item.planId)
                previewParams.setWorkoutId(item.workoutId)
                previewParams.setExerciseId(exercise._id)
                previewParams.setCurrentStepIndex(currentStepIndex)
                previewParams.setVideoPacketVersion(item.videoPacketVersion)
                // item.dailySteps is the same list that the click handler checked for null before
                // calling here.
                previewParams.setSteps(item.dailySteps)
                val params = Bundle()
                // The parameters are sent as a Serializable bundle extra under preview_params,
                // with keyFrom set to other.
                params.putSerializable("preview_params", previewParams)
                params.putString("keyFrom", "other")
                SchemaRouter.openExerciseDetail(view.context, params)
            }
        }
    }

    private fun isLocked(item: StepModel): Boolean {
        // Pay info is read at click time, so a step unlocked after binding opens without a rebind.
        val exclusiveInfo = payStateListener.getCoinsPayInfo()
        return !GlobalEventHub.isUnlocked(exclusiveInfo)
    }
}
