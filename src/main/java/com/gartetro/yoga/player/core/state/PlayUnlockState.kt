/*
 * Playing state for unlocked content. Starting the session announces the current step through
 * ActionChangeEvent and resumes background music if it is enabled. Exiting, or asking to leave,
 * posts AlertIncompleteEvent. Both onResume (inherited) and onPauseOpen post PauseOpenEvent.
 */
package com.gartetro.yoga.player.core.state

import android.content.Context
import com.gartetro.keep.domain.workout.WorkoutRepository
import com.gartetro.yoga.player.core.SessionBaseData
import com.gartetro.yoga.player.core.StateHelper
import com.gartetro.yoga.player.event.ActionChangeEvent
import com.gartetro.yoga.player.event.AlertIncompleteEvent
import com.gartetro.yoga.player.event.PauseFinishEvent
import com.gartetro.yoga.player.event.PauseOpenEvent
import de.greenrobot.event.EventBus

/**
 * 解锁播放状态
 */
class PlayUnlockState(stateHelper: StateHelper) : PlayBaseState(stateHelper) {
    /**
     * 首次 onPause 不发送暂停结束事件
     */
    private var skipFirstPause = true

    override fun onSessionStart(baseData: SessionBaseData) {
        WorkoutRepository.getInstance().isPlaylistEmpty
        EventBus.getDefault().post(ActionChangeEvent(baseData.currStep))
        stateHelper.bgMusicMediaPlayerHelper.resumeIfEnabled()
    }

    override fun onExit(context: Context) {
        EventBus.getDefault().post(AlertIncompleteEvent())
    }

    override fun onPauseOpen() {
        EventBus.getDefault().post(PauseOpenEvent())
    }

    override fun canLeave(): Boolean {
        EventBus.getDefault().post(AlertIncompleteEvent())
        return super.canLeave()
    }

    override fun onPause() {
        // StateHelper keeps a single instance of this state, so the flag is set only once: only
        // the first onPause in the helper's lifetime is skipped, even if play is entered again
        // later.
        if (!skipFirstPause) {
            EventBus.getDefault().post(PauseFinishEvent())
        } else {
            skipFirstPause = false
        }
    }
}
