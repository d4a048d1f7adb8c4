/*
 * Callbacks through which a Downloader reports the state of a whole DownloadInfo; onProgress also
 * carries the current and total byte counts.
 */
package com.gartetro.download

/**
 * What a [Downloader] reports about its whole [DownloadInfo].
 */
interface DownloadListener {
    fun onStart(downloadInfo: DownloadInfo)

    fun onProgress(downloadInfo: DownloadInfo, currentBytes: Long, totalBytes: Long)

    fun onComplete(downloadInfo: DownloadInfo)

    fun onError(downloadInfo: DownloadInfo)

    fun onPause(downloadInfo: DownloadInfo)

    fun onCancel(downloadInfo: DownloadInfo)
}
