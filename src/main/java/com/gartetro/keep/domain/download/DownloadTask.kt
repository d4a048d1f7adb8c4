package com.gartetro.keep.domain.download

import com.gartetro.download.DownloadInfo
import com.gartetro.download.DownloadStatus
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.domain.utils.file.FilePaths
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.liulishuo.okdownload.DownloadTask as OkTask

/**
 * Downloads a set of files (one per url, into the download folder) as one task. downloadInfo holds
 * one child per file; a pause marks it canceled, so the failure the cancel causes is not reported
 * as an error to the user.
 */
class DownloadTask(urls: List<String>) {

    val downloadInfo: DownloadInfo = DownloadInfo()
    private val tasks: List<OkTask>
    private var listener: DownloadListener2? = null

    init {
        val children = urls.distinct().map { DownloadInfo(it, FilePaths.getDownloadFile(it)) }
        // Made here, once: tasks running side by side would each try to make the same folder.
        children.forEach { it.file!!.parentFile!!.mkdirs() }
        tasks = children.map { child ->
            OkTask.Builder(child.uri!!, child.file!!.parentFile!!)
                    .setFilename(child.file!!.name)
                    .setPassIfAlreadyCompleted(true)
                    .build()
        }
        children.forEachIndexed { index, child ->
            if (StatusUtil.isCompleted(tasks[index])) {
                child.status = DownloadStatus.Completed
            }
        }
        downloadInfo.children = children
    }

    /**
     * A workout's resources: its course audio, and its video unless only the audio is asked for.
     */
    constructor(audioOnly: Boolean, workout: DailyWorkout) : this(listOfNotNull(
            workout.courseAudio?.url, if (audioOnly) null else workout.courseVideo?.url).filter { it.isNotEmpty() })

    /** 0 nothing downloaded yet, 1 downloading, 2 every file downloaded. */
    val status: Int
        get() = when {
            isCompleted() -> 2
            isDownloading() -> 1
            else -> 0
        }

    /** Hands the callback whether every file is downloaded. */
    fun checkReady(callback: (Boolean) -> Unit) {
        callback(isCompleted())
    }

    fun setDownloadListener(listener: DownloadListener2) {
        this.listener = listener
    }

    fun isCompleted(): Boolean = downloadInfo.isCompleted

    fun isDownloading(): Boolean = downloadInfo.isRunning

    /**
     * Starts (or resumes) every file not downloaded yet. A start the user asked for clears the
     * paused mark.
     */
    fun start(fromUser: Boolean) {
        if (fromUser) {
            downloadInfo.canceled = false
        }
        tasks.forEachIndexed { index, task ->
            if (!downloadInfo.getChild(index).isCompleted) {
                downloadInfo.getChild(index).status = DownloadStatus.Running
                task.enqueue(okListener)
            }
        }
    }

    fun pause() {
        downloadInfo.canceled = true
        tasks.forEach { it.cancel() }
    }

    private fun childOf(task: OkTask): DownloadInfo = downloadInfo.getChild(tasks.indexOf(task))

    private val okListener = object : DownloadListener1() {
        override fun taskStart(task: OkTask, model: Listener1Assist.Listener1Model) {
        }

        override fun retry(task: OkTask, cause: ResumeFailedCause) {
        }

        override fun connected(task: OkTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            childOf(task).apply {
                currentBytes = currentOffset
                totalBytes = totalLength
            }
        }

        override fun progress(task: OkTask, currentOffset: Long, totalLength: Long) {
            childOf(task).apply {
                currentBytes = currentOffset
                totalBytes = totalLength
            }
            listener?.onProgress(downloadInfo, downloadInfo.currentBytes, downloadInfo.totalBytes)
        }

        override fun taskEnd(task: OkTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
            val child = childOf(task)
            if (EndCause.COMPLETED == cause) {
                child.currentBytes = child.totalBytes
                child.status = DownloadStatus.Completed
                if (downloadInfo.isCompleted) {
                    listener?.onComplete(downloadInfo)
                }
            } else {
                child.status = DownloadStatus.Abort
                listener?.onError(downloadInfo)
            }
        }
    }
}
