/*
 * Base of the training state machine: every callback does nothing and canLeave returns true, so a
 * subclass overrides only the events it reacts to, and callers may invoke any callback on
 * whichever state is current.
 */
package com.gartetro.yoga.player.core.state

import android.content.Context
import com.gartetro.yoga.player.core.SessionBaseData
import com.gartetro.yoga.player.core.StateHelper

/**
 * 训练基类
 */
open class TrainingState protected constructor(val stateHelper: StateHelper) {

    open fun onPause() {
        // EMPTY
    }

    open fun onExit(context: Context) {
        // EMPTY
    }

    open fun onSessionStart(baseData: SessionBaseData) {
        // EMPTY
    }

    open fun onResume() {
        // EMPTY
    }

    open fun onPauseOpen() {
        // EMPTY
    }

    open fun canLeave(): Boolean {
        return true
    }
}
