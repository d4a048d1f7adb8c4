/*
 * Volume-adjust state: on resume it pauses the background music if it is playing, on pause it
 * brings the music back, and on exit it posts VolumeFinishEvent.
 */
package com.gartetro.yoga.player.core.state

import android.content.Context
import com.gartetro.yoga.player.core.StateHelper
import com.gartetro.yoga.player.event.VolumeFinishEvent
import de.greenrobot.event.EventBus

/**
 * 音量调节状态
 */
class VolumeControlState(stateHelper: StateHelper) : TrainingState(stateHelper) {
    /**
     * 首次 onPause 不恢复背景音乐
     */
    private var skipFirstPause = true

    override fun onExit(context: Context) {
        EventBus.getDefault().post(VolumeFinishEvent())
    }

    override fun onResume() {
        if (stateHelper.bgMusicMediaPlayerHelper.isPlaying()) {
            stateHelper.bgMusicMediaPlayerHelper.pause()
        }
    }

    override fun onPause() {
        // The flag lives on the one instance StateHelper keeps, so only the very first onPause is
        // ignored; later ones resume music only when it is not already playing.
        if (!skipFirstPause) {
            if (!stateHelper.bgMusicMediaPlayerHelper.isPlaying()) {
                stateHelper.bgMusicMediaPlayerHelper.resume()
            }
        } else {
            skipFirstPause = false
        }
    }
}
