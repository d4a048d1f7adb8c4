package com.gartetro.keep.domain.download

import com.gartetro.download.DownloadInfo

/**
 * Progress, completion and failure of a [DownloadTask], each with the task's whole download info.
 */
interface DownloadListener2 {
    fun onProgress(downloadInfo: DownloadInfo, currentBytes: Long, totalBytes: Long)

    fun onComplete(downloadInfo: DownloadInfo)

    fun onError(downloadInfo: DownloadInfo)
}
