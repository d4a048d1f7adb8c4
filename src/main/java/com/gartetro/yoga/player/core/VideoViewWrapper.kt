/*
 * Drives video playback for a training session. On construction it restores the saved volume into
 * the player, and on play it attaches a listener and starts. Player callbacks become EventBus
 * events and step changes on the shared session data. Each progress tick counts play time and
 * moves baseData to the next step once the position passes the next seek point. A playback error
 * is sorted into missing file, hash mismatch (which also deletes the file) or general failure, and
 * each is shown in a dialog that cannot be cancelled.
 */
package com.gartetro.yoga.player.core

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.annotation.FloatRange
import com.google.android.exoplayer2.ExoPlaybackException
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.domain.utils.file.FileUtils
import com.gartetro.player.VideoPlayerManager
import com.gartetro.yoga.player.R
import com.gartetro.yoga.player.event.OpenFinishEvent
import com.gartetro.yoga.player.event.PlayTimeEvent
import de.greenrobot.event.EventBus
import java.io.File

/**
 * 训练视频管理器
 */
internal class VideoViewWrapper(private val context: Context, private val playerManager: VideoPlayerManager,
                       private val baseData: SessionBaseData, private val overlayView: View?) {

    var volume: Float = 1.0f
        private set

    /**
     * Counts onProgress callbacks since the last resetPlayTime; it is not taken from the player
     * position.
     */
    private var playTime: Int = 0

    init {
        loadVolume()
    }

    fun play() {
        startPlayback(playerManager)
    }

    fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) {
        this.volume = volume
        playerManager.setVolume(volume)
        // Written under the same key that loadVolume reads, so a later wrapper starts at this
        // level.
        getPreferences().edit().putFloat("full_video_volume", volume).apply()
    }

    fun seekToCurrentStep() {
        playerManager.position = baseData.currStep.seekPosition
    }

    fun resetPlayTime() {
        playTime = 0
    }

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences("preference_sharepererence", Context.MODE_PRIVATE)
    }

    private fun loadVolume() {
        volume = getPreferences().getFloat("full_video_volume", 1f)
        playerManager.setVolume(volume)
    }

    private fun startPlayback(manager: VideoPlayerManager) {
        val videoPath = baseData.videoPath
        val videoHash = baseData.currVideoHash
        manager.setPlayerListener(object : VideoPlayerManager.PlayerListener {
            override fun onPlaying() {
                overlayView?.visibility = View.GONE
            }

            override fun onFinish() {
                EventBus.getDefault().post(OpenFinishEvent())
            }

            override fun onProgress(progress: Long) {
                // Incremented before posting, so the first PlayTimeEvent carries 1.
                playTime++
                EventBus.getDefault().post(PlayTimeEvent(playTime))
                // Each callback calls nextStep at most once, and never while isLastStep is true.
                if (!baseData.isLastStep && progress >= baseData.nextSeekPos) {
                    baseData.nextStep()
                }
            }

            override fun onError(error: ExoPlaybackException?) {
                val file = File(videoPath)
                if (!file.exists()) {
                    showDialog(R.string.video_not_found)
                } else if (!FileUtils.checkFileHash(videoPath, videoHash)) {
                    showDialog(R.string.video_file_broken)
                    FileUtils.deleteFile(file)
                } else {
                    showDialog(R.string.error_occur_while_playing)
                }
            }
        })
        manager.start()
    }

    private fun showDialog(textRes: Int) {
        CustomDialog.Builder(context)
            .contentRes(textRes)
            .mainActionRes(R.string.intl_confirm)
            .secondaryActionTextBuilder("")
            .cancelableFlag(false).createDialog().show()
    }
}
