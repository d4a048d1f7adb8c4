/*
 * Paused state: onPause posts PauseFinishEvent on every call, with no first-call skip, and exiting
 * posts AlertIncompleteEvent; all other callbacks keep the TrainingState defaults.
 */
package com.gartetro.yoga.player.core.state

import android.content.Context
import com.gartetro.yoga.player.core.StateHelper
import com.gartetro.yoga.player.event.AlertIncompleteEvent
import com.gartetro.yoga.player.event.PauseFinishEvent
import de.greenrobot.event.EventBus

/**
 * 暂停状态
 */
class PauseState(stateHelper: StateHelper) : TrainingState(stateHelper) {
    override fun onPause() {
        EventBus.getDefault().post(PauseFinishEvent())
    }

    override fun onExit(context: Context) {
        EventBus.getDefault().post(AlertIncompleteEvent())
    }
}
