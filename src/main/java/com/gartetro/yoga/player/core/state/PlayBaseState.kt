/*
 * Base for playing states: onResume posts PauseOpenEvent, and PlayUnlockState keeps that behaviour
 * because it does not override it.
 */
package com.gartetro.yoga.player.core.state

import com.gartetro.yoga.player.core.StateHelper
import com.gartetro.yoga.player.event.PauseOpenEvent
import de.greenrobot.event.EventBus

/**
 * 播放中状态
 */
abstract class PlayBaseState protected constructor(stateHelper: StateHelper) : TrainingState(stateHelper) {
    override fun onResume() {
        EventBus.getDefault().post(PauseOpenEvent())
    }
}
