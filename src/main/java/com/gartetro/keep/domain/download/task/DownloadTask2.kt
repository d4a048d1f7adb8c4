/*
 * One workout's download, as the TV's session detail runs it: the shared downloader
 * (com.gartetro.download.Downloader, over okdownload) fetches the course audio, and the video
 * unless only the audio is wanted (a meditation), into the download folder, where the phone's
 * downloads of the same workout lie too. The listener hears the start, the bytes so far, that the
 * training is being entered once every file is there and then the completion, or the failure.
 */
package com.gartetro.keep.domain.download.task

import com.gartetro.download.DownloadInfo
import com.gartetro.download.DownloadListener
import com.gartetro.download.Downloader
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.domain.R
import com.gartetro.keep.domain.utils.file.FilePaths

class DownloadTask2(workout: DailyWorkout, audioOnly: Boolean) {

    interface Listener {
        fun onStart()

        fun onEntering()

        fun onComplete()

        fun onProgress(currentBytes: Int, totalBytes: Int)

        fun onError(url: String, throwable: Throwable?, data: DownloadError?)
    }

    private var listener: Listener? = null

    /** Null when the workout has no file to fetch. */
    private val downloader: Downloader? = listOfNotNull(workout.courseAudio?.url,
            if (audioOnly) null else workout.courseVideo?.url)
            .filter { it.isNotEmpty() }
            .fold(Downloader.Builder()) { builder, url -> builder.add(url, FilePaths.getDownloadFile(url)) }
            .build()

    /** Held here: the downloader keeps its listener only weakly. */
    private val downloadListener = object : DownloadListener {
        override fun onStart(downloadInfo: DownloadInfo) {
            listener?.onStart()
        }

        override fun onProgress(downloadInfo: DownloadInfo, currentBytes: Long, totalBytes: Long) {
            listener?.onProgress(currentBytes.toInt(), totalBytes.toInt())
        }

        override fun onComplete(downloadInfo: DownloadInfo) {
            listener?.onEntering()
            listener?.onComplete()
        }

        override fun onError(downloadInfo: DownloadInfo) {
            val failed = downloadInfo.children?.firstOrNull { !it.isCompleted }
            listener?.onError(failed?.uri ?: "", null,
                    DownloadError(ResourceUtils.getString(R.string.download_failure)))
        }

        override fun onCancel(downloadInfo: DownloadInfo) {}

        override fun onPause(downloadInfo: DownloadInfo) {}
    }

    init {
        downloader?.addListener(downloadListener)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Fetches every file not yet there; with nothing to fetch the training is entered at once. */
    fun start() {
        if (downloader == null) {
            downloadListener.onComplete(DownloadInfo())
        } else {
            downloader.start()
        }
    }

    fun cancel() {
        downloader?.pause()
    }

    /** Whether some of the files are already (partly) fetched. */
    fun isPrepared(): Boolean = downloader?.hasCache() == true

    fun getDownloadedBytes(): Int = downloader?.info?.currentBytes?.toInt() ?: 0

    fun getTotalBytes(): Int = downloader?.info?.totalBytes?.toInt() ?: 0
}
