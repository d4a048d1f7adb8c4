/*
 * Runs okdownload tasks for one DownloadInfo and reports their events to a DownloadListener that
 * it holds only weakly. Each task maps to a child record through an index, and updateInfo uses
 * that index to select the child, optionally set its status, and log the whole info. The internal
 * DownloadListener4 turns task events into child updates: the first task is marked Running, the
 * total length is stored, bytes are added, and the final state is set to Completed or Abort. After
 * each final-state update it checks the aggregate status to decide on onAllCompleted or onAbort.
 * downloadInfo must be assigned before any callback arrives.
 */
package com.gartetro.download

import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 负责下载功能
 */
class Downloader private constructor() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and every
     * callback reads it through updateInfo.
     */
    lateinit var downloadInfo: DownloadInfo
    /**
     * While this is false, every byte increment produces an onProgress call.
     */
    private var reported = false


    /** 下载监听回调的弱引用 */
    private var listenerRef: WeakReference<DownloadListener>? = null
    /** 弱引用中的下载监听 */
    private val listener: DownloadListener? get() = listenerRef?.get()

    /** 监听报告内容 */
    private var internalListener = object : DownloadListener4() {
        override fun taskStart(task: DownloadTask) {
            Log.d("DownloaderZ", "Task | ${task?.id} start...")
            // The child is set to Running before onStart, so the listener already sees the new
            // status.
            updateInfo(DownloadStatus.Running, task)
            listener?.onStart(downloadInfo)
        }

        override fun connectEnd(task: DownloadTask, responseCode: Int, blockCount: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {

        }

        override fun connectStart(task: DownloadTask, responseCode: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
        }

        override fun infoReady(task: DownloadTask?, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4Assist.Listener4Model) {
            Log.d("DownloaderZ", "Task | ${task?.id} info...$info")
            // A null status leaves the child's status unchanged; only its total length is taken
            // from info.totalLength.
            updateInfo(null, task).totalBytes = info.totalLength
            listener?.onProgress(downloadInfo, downloadInfo.currentBytes, downloadInfo.totalBytes)
        }

        override fun progressBlock(task: DownloadTask?, blockIndex: Int, currentOffset: Long) {
        }

        override fun blockEnd(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {
        }

        override fun progress(task: DownloadTask?, increaseBytes: Long) {
            Log.d("DownloaderZ", "Task | ${task?.id} download ${increaseBytes}")
            // Each increment marks the child Running again before adding bytes, and onProgress
            // then reports the aggregate's current and total lengths rather than the child's.
            updateInfo(DownloadStatus.Running, task).currentBytes += increaseBytes

            if(!reported) {
                listener?.onProgress(downloadInfo, downloadInfo.currentBytes, downloadInfo.totalBytes)
            }
        }

        override fun taskEnd(task: DownloadTask?, cause: EndCause?, realCause: Exception?, model: Listener4Assist.Listener4Model) {
            Log.d("DownloaderZ", "Task | ${task?.id} end... $cause")

            // Every cause other than COMPLETED, cancellation included, maps to Abort; for example,
            // CANCELED yields Abort and later sets canceled.
            val endStatus = if(EndCause.COMPLETED == cause) DownloadStatus.Completed else DownloadStatus.Abort
            val info = updateInfo(endStatus, task)

            // 对已经完成的资源信息进行上报.
            // 检查全部资源的下载状态
            val list = downloadInfo

            if(DownloadStatus.Completed == list.status) {
                listener?.onComplete(list)
            }

            if(DownloadStatus.Abort == list.status) {
                // Only EndCause.CANCELED sets the flag to true; any other cause that leads here
                // passes false.
                list.canceled = EndCause.CANCELED == cause

                // If this task itself completed while the aggregate is still Abort, onAbort is
                // skipped.
                if(EndCause.COMPLETED != cause) {
                    if (list.canceled) listener?.onCancel(list) else listener?.onError(list)
                }
            }
        }
    }

    private fun updateInfo(status: DownloadStatus?, task: DownloadTask?): DownloadInfo {
        // The child index is the value task.getTag returns for tag_download_task_index. A null task or
        // a null result falls back to -1, and a non-Int result fails the cast.
        val i = task?.getTag(R.id.tag_download_task_index) as Int? ?: -1
        val info = downloadInfo.getChild(i)
        // A null status keeps the child's current status, which the BreakpointInfo override relies
        // on.
        status?.run { info.status = this }
        Log.d("DownloaderZ", downloadInfo.toString())

        return info
    }

    /** 构建器 */
    class Builder {
        /**
         * Names and files are kept in two separate private lists, and both start empty.
         */
        private val names = ArrayList<String>()
        private val files = ArrayList<File>()

        fun add(url: String, file: File): Builder {
            names.add(url)
            files.add(file)
            return this
        }

        /** Null when no file was added. */
        fun build(): Downloader? {
            if (names.isEmpty()) {
                return null
            }
            val downloader = Downloader()
            downloader.downloadInfo = DownloadInfo()
            downloader.downloadInfo.children = names.indices.map { DownloadInfo(names[it], files[it]) }
            downloader.tasks = names.indices.map {
                DownloadTask.Builder(names[it], files[it].parentFile!!)
                        .setFilename(files[it].name)
                        .setPassIfAlreadyCompleted(true)
                        .build()
                        .addTag(R.id.tag_download_task_index, it)
            }
            return downloader
        }
    }

    private var tasks: List<DownloadTask> = emptyList()

    val info: DownloadInfo? get() = if (::downloadInfo.isInitialized) downloadInfo else null
    val isDownloading: Boolean get() = downloadInfo.isRunning
    val isCompleted: Boolean get() = downloadInfo.isCompleted

    fun addListener(listener: DownloadListener) {
        listenerRef = WeakReference(listener)
    }

    /** Whether some of the files are already (partly) downloaded. */
    fun hasCache(): Boolean = downloadInfo.currentBytes > 0L

    /** Downloads every file not yet complete; a completed set reports onComplete at once. */
    fun start() {
        if (isCompleted) {
            listener?.onComplete(downloadInfo)
            return
        }
        downloadInfo.canceled = false
        // Made here, once: tasks running side by side would each try to make the same folder.
        tasks.forEach { it.parentFile.mkdirs() }
        DownloadTask.enqueue(tasks.filterIndexed { i, _ -> !downloadInfo.getChild(i).isCompleted }.toTypedArray(),
                DownloadListenerManager.wrap(internalListener))
    }

    fun resume() = start()

    fun pause() {
        DownloadTask.cancel(tasks.toTypedArray())
        listener?.onPause(downloadInfo)
    }
}
