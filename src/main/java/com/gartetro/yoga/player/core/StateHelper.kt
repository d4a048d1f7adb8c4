/*
 * Holds the current training state plus one instance of each other state, and the to... methods
 * switch between them. Every state gets this helper, so it can trigger its own transitions and
 * reach the background music player. setBgMusicMediaPlayerHelper must run before currState or any
 * transition is used, because it builds all the states.
 */
package com.gartetro.yoga.player.core

import com.gartetro.keep.domain.workout.PlaylistSoundPlayer
import com.gartetro.yoga.player.core.state.FinishState
import com.gartetro.yoga.player.core.state.InitState
import com.gartetro.yoga.player.core.state.PauseState
import com.gartetro.yoga.player.core.state.PlayUnlockState
import com.gartetro.yoga.player.core.state.TrainingState
import com.gartetro.yoga.player.core.state.VolumeControlState

/**
 * 训练状态
 */
class StateHelper {

    lateinit var currState: TrainingState
        private set

    lateinit var bgMusicMediaPlayerHelper: PlaylistSoundPlayer
        private set

    private lateinit var playUnlockState: PlayUnlockState
    private lateinit var pauseState: PauseState
    private lateinit var finishState: FinishState
    private lateinit var volumeControlState: VolumeControlState

    fun setBgMusicMediaPlayerHelper(bgMusicMediaPlayerHelper: PlaylistSoundPlayer) {
        this.bgMusicMediaPlayerHelper = bgMusicMediaPlayerHelper
        // Only the initial state is built here as a local; the others are kept in fields, so later
        // transitions reuse one instance together with its flags.
        val state: TrainingState = InitState(this)
        playUnlockState = PlayUnlockState(this)
        pauseState = PauseState(this)
        finishState = FinishState(this)
        volumeControlState = VolumeControlState(this)
        currState = state
    }

    fun toPlayUnlockState() {
        currState = playUnlockState
    }

    fun toPauseState() {
        currState = pauseState
    }

    fun toVolumeControlState() {
        currState = volumeControlState
    }

    fun toFinishState() {
        currState = finishState
    }
}
