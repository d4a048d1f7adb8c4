package com.gartetro.keep.plan.download

/**
 * Whether the plan page downloads its workouts without being asked.
 */
object DownloadManager {

    private var autoDownload = false

    fun setAutoDownload(autoDownload: Boolean) {
        this.autoDownload = autoDownload
    }
}
