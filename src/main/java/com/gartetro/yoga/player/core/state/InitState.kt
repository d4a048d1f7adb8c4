/*
 * Entry state: on session start it picks the finish or unlocked-play state from the draft flag,
 * switches to it and forwards the same call, so the chosen state handles the start itself.
 */
package com.gartetro.yoga.player.core.state

import com.gartetro.yoga.player.core.SessionBaseData
import com.gartetro.yoga.player.core.StateHelper

/**
 *  初始化状态
 */
class InitState(stateHelper: StateHelper) : TrainingState(stateHelper) {
    override fun onSessionStart(baseData: SessionBaseData) {
        if (baseData.isFinishWhenInitFromDraft) {
            stateHelper.toFinishState()
        } else {
            stateHelper.toPlayUnlockState()
        }
        stateHelper.currState.onSessionStart(baseData)
    }
}
