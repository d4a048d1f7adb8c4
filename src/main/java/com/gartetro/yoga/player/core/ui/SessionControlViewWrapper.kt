package com.gartetro.yoga.player.core.ui

import android.view.View
import android.widget.RelativeLayout
import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.yoga.player.core.SessionBaseData

/**
 * Runs the training controls (TrainingControlViewImpl) for the session: the time trained counts
 * while the controls play and stops on a pause or at the end.
 */
class SessionControlViewWrapper {

    private lateinit var controlView: SessionControlView
    private var controlMask: View? = null

    /** The seconds trained so far; a session of two minutes or more is logged when stopped. */
    val status: Int
        get() = controlView.getTimerInSeconds()

    /** The seconds trained, as the log counts them. */
    val sessionRemark: Int
        get() = controlView.getTimerInSeconds()

    fun bind(wrapper: RelativeLayout, baseData: SessionBaseData, controlMask: View) {
        controlView = TrainingControlViewImpl(wrapper, baseData)
        this.controlMask = controlMask
    }

    /** Shows the buttons for the current step and counts the time. */
    fun showControls() {
        (controlView as? TrainingControlViewImpl)?.setControlsVisible(false)
        controlView.updateBottomButtonsState()
        controlMask?.visibility = View.VISIBLE
        controlView.startTimer()
    }

    /** Back to training after a pause: the time counts again. */
    fun hideControls() {
        controlView.startTimer()
    }

    /** Paused or finished: the time stops. */
    fun resetControlView() {
        controlView.stopTimer()
    }

    fun updateStep(step: DailyStep) {
        controlView.updateStep(step)
        controlView.updateBottomButtonsState()
    }

    fun refreshControls() {
        controlView.updateVisibilityForOrientation()
    }
}
