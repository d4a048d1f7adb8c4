package com.gartetro.yoga.player.core.ui

import com.gartetro.keep.data.model.home.DailyStep

/**
 * The training screen's controls: the step's name, the previous and next buttons and the time
 * trained.
 */
interface SessionControlView {
    fun getTimerInSeconds(): Int
    fun startTimer()
    fun stopTimer()
    fun updateStep(step: DailyStep)
    fun updateBottomButtonsState()
    fun updateVisibilityForOrientation()
}
