package com.gartetro.player

import android.os.SystemClock
import com.gartetro.keep.intl.analytics.AnalyticsTracker

/**
 * Reports one video's playback to analytics: the wait from start to the first playing frame, errors,
 * and how long it played before it stopped.
 */
internal class Reporter(private val url: String, private val playerName: String) {

    private var startedAt = 0L
    private var playingSince = 0L
    private var playedMs = 0L

    fun reportStart() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun reportPlaying() {
        val now = SystemClock.elapsedRealtime()
        if (startedAt != 0L) {
            track("video_play_start", mapOf("wait_ms" to now - startedAt))
            startedAt = 0L
        }
        // A pause ended the last interval; a ready without a pause keeps the running one.
        if (playingSince == 0L) {
            playingSince = now
        }
    }

    fun reportPause() {
        if (playingSince != 0L) {
            playedMs += SystemClock.elapsedRealtime() - playingSince
            playingSince = 0L
        }
    }

    fun reportError(message: String?) {
        track("video_play_error", mapOf("message" to (message ?: "")))
    }

    fun reportStop() {
        reportPause()
        track("video_play_stop", mapOf("played_ms" to playedMs))
    }

    private fun track(event: String, params: Map<String, Any>) {
        AnalyticsTracker.track(event, params + mapOf("url" to url, "player" to playerName))
    }
}
