/*
 * Handles a session that is already finished: starting it posts OpenFinishEvent, and exiting posts
 * AlertUnsentEvent rather than the AlertIncompleteEvent that the playing and paused states send.
 */
package com.gartetro.yoga.player.core.state

import android.content.Context
import com.gartetro.yoga.player.core.SessionBaseData
import com.gartetro.yoga.player.core.StateHelper
import com.gartetro.yoga.player.event.AlertUnsentEvent
import com.gartetro.yoga.player.event.OpenFinishEvent
import de.greenrobot.event.EventBus

/**
 * 训练完成状态
 */
class FinishState(stateHelper: StateHelper) : TrainingState(stateHelper) {
    override fun onSessionStart(baseData: SessionBaseData) {
        EventBus.getDefault().post(OpenFinishEvent())
    }

    override fun onExit(context: Context) {
        EventBus.getDefault().post(AlertUnsentEvent())
    }
}
