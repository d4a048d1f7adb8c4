/*
 * Drives one SimpleExoPlayer for a single video and relays its state to a PlayerListener and a
 * Reporter. Callers may set a cache directory, then call play to record the URI and view, then
 * start to prepare and run playback; pause, resume, stop and release follow. isPlaying and
 * playbackPosition are shared by these calls, by the ExoPlayer event listener and by a one-second
 * timer. While playback runs, each timer tick becomes an onProgress call on the main thread.
 */
package com.gartetro.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.gartetro.keep.logger.AppLogger
import java.io.File
import java.util.Timer
import java.util.TimerTask

internal class VideoPlayerManager(private val context: Context) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var playerListener: PlayerListener? = null
    var isPlaying: Boolean = false
        private set
    private var playbackPosition: Long = 0

    /**
     * Setting position seeks at once. Reading it returns the value saved by the last set, pause,
     * resume or stop, not the live player position.
     */
    var position: Long
        get() = playbackPosition
        set(value) {
            playbackPosition = value
            player.seekTo(playbackPosition)
        }

    /**
     * The load control buffers at least 3000 ms and at most 50000 ms. It needs 2500 ms buffered to
     * start and 3000 ms to restart after a rebuffer.
     */
    private val player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            DefaultRenderersFactory(context),
            DefaultTrackSelector(),
            DefaultLoadControl.Builder().setBufferDurationsMs(3000, 50000, 2500, 3000).createDefaultLoadControl())

    /**
     * Runs on the Timer thread on each tick. The player is read only inside runnables posted to
     * the main looper. The isPlaying check suppresses progress callbacks once playback is flagged
     * as stopped.
     */
    private val playCallbackManager = PlayCallbackManager {
        mainHandler.post { AppLogger.log(TAG, "progress: ${player.contentPosition}") }
        if (!isPlaying) return@PlayCallbackManager
        playerListener?.let { listener -> mainHandler.post { listener.onProgress(player.contentPosition) } }
    }

    fun setVolume(volume: Float) {
        player.setVolume(volume)
    }

    private lateinit var videoUri: Uri
    private var reporter: Reporter? = null
    private var cacheDir: File? = null

    private val eventListener = object : Player.DefaultEventListener() {
        override fun onLoadingChanged(isLoading: Boolean) {
            AppLogger.log(TAG, "onLoadingChanged. isLoading:$isLoading")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            AppLogger.log(TAG, "onPlayerStateChanged. playWhenReady: $playWhenReady  , playbackState: $playbackState")
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    AppLogger.log(TAG, "play buffering.")
                }
                Player.STATE_READY -> {
                    AppLogger.log(TAG, "play playing.")
                    // A player that is ready but paused changes no state and sends no callback.
                    if (!playWhenReady) return
                    reporter?.reportPlaying()
                    isPlaying = true
                    playCallbackManager.start()
                    playerListener?.onPlaying()
                }
                Player.STATE_ENDED -> {
                    AppLogger.log(TAG, "play finished.")
                    isPlaying = false
                    playCallbackManager.stop()
                    playerListener?.onFinish()
                }
                else -> AppLogger.log(TAG, "play other state: $playbackState")
            }
        }

        // e may be null, so only its nullable message is logged and reported.
        override fun onPlayerError(e: ExoPlaybackException?) {
            AppLogger.log(TAG, "onPlayerError. ${e?.message}")
            reporter?.reportError(e?.message)
            isPlaying = false
            playCallbackManager.stop()
            playerListener?.onError(e)
        }
    }

    /**
     * Only records what to play and creates a new Reporter; nothing plays until start. videoUri is
     * lateinit, so start throws unless play has run first.
     */
    fun play(uri: Uri, playerView: PlayerView? = null) {
        this.playerView = playerView
        this.videoUri = uri
        reporter = Reporter(uri.toString(), "ExoPlayer")
    }

    fun setCacheDir(cacheDir: File) {
        this.cacheDir = cacheDir
        KeepCacheSourceFactory.init(context, cacheDir)
    }

    /**
     * Flags playing and starts progress ticks right away, before the player reaches STATE_READY,
     * where the event listener does both again.
     */
    fun start() {
        AppLogger.log(TAG, "Player start，file:$videoUri")
        reporter?.reportStart()
        playerView?.setPlayer(player)
        player.setSeekParameters(SeekParameters.EXACT)
        player.seekTo(playbackPosition)
        player.addListener(eventListener)
        player.prepare(createMediaSource(videoUri), true, false)
        player.setPlayWhenReady(true)
        isPlaying = true
        playCallbackManager.start()
    }

    fun resetScalingMode() {
        player.setVideoScalingMode(1)
    }

    fun pause() {
        AppLogger.log(TAG, "Player pause.")
        // The saved position is what the position getter reports from now on.
        playbackPosition = player.currentPosition
        player.setPlayWhenReady(false)
        isPlaying = false
        playCallbackManager.stop()
        reporter?.reportPause()
    }

    fun resume() {
        AppLogger.log(TAG, "Player resume.")
        playbackPosition = player.currentPosition
        player.setPlayWhenReady(true)
        player.seekTo(playbackPosition)
        isPlaying = true
        playCallbackManager.start()
    }

    fun stop() {
        AppLogger.log(TAG, "Player stop.")
        playbackPosition = player.currentPosition
        player.stop()
        isPlaying = false
        playCallbackManager.stop()
        reporter?.reportStop()
    }

    /**
     * KeepCacheSourceFactory is a single shared object, so this drops the cache for every other
     * player too; the saved position resets to 0.
     */
    fun release() {
        AppLogger.log(TAG, "Player release.")
        player.release()
        isPlaying = false
        playbackPosition = 0
        playCallbackManager.stop()
        KeepCacheSourceFactory.release()
    }

    /**
     * ExoPlayer reports C.TIME_UNSET while the duration is not yet known.
     */
    fun duration(): Long? {
        return player.duration
    }

    fun setPlayerListener(playerListener: PlayerListener) {
        this.playerListener = playerListener
    }

    private var playerView: PlayerView? = null

    private fun createExtractorSource(uri: Uri): MediaSource {
        val bandwidthMeter = DefaultBandwidthMeter()
        // The package name serves as the user agent for these requests.
        val dataSourceFactory = DefaultDataSourceFactory(context, context.packageName, bandwidthMeter)

        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    private fun createCachedSource(uri: Uri): MediaSource? {
        return if (KeepCacheSourceFactory.isCacheAvailable()) {
            ExtractorMediaSource.Factory(KeepCacheSourceFactory).createMediaSource(uri)
        } else null
    }

    /**
     * Uses the cache only when a directory was set and the cache can be built. If either check
     * fails, it falls back to an uncached extractor source.
     */
    private fun createMediaSource(uri: Uri) = (if (hasCacheDir()) {
        createCachedSource(uri)
    } else null) ?: createExtractorSource(uri)

    private fun hasCacheDir() = cacheDir != null

    private companion object {
        private const val TAG = "ExoPlayer"
    }

    interface PlayerListener {
        fun onPlaying()
        fun onProgress(progressMs: Long)
        fun onError(e: ExoPlaybackException?)
        fun onFinish()
    }

    internal class PlayCallbackManager(private val callbacks: () -> Unit) {

        private var timerTask: TimerTask? = null
        private var timer: Timer? = null

        /**
         * Cancels any running timer first, because a cancelled Timer cannot be rescheduled and
         * repeated starts must not stack timers. The first tick fires immediately, then one every
         * 1000 ms.
         */
        fun start() {
            stop()
            timerTask = object : TimerTask() {
                override fun run() {
                    callbacks()
                }
            }
            timer = Timer()
            timer?.scheduleAtFixedRate(timerTask, 0, 1000)
        }

        /**
         * Both fields are null before the first start, and cancelling an already cancelled task or
         * timer has no further effect.
         */
        fun stop() {
            timerTask?.cancel()
            timer?.cancel()
        }
    }
}
