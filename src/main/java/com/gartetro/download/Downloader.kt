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
        override fun a(task: DownloadTask) {
            Log.d("DownloaderZ", "Task | ${task.i()} start...")
            // The child is set to Running before onStart, so the listener already sees the new
            // status.
            updateInfo(DownloadStatus.Running, task)
            listener?.onStart(downloadInfo)
        }

        override fun a(task: DownloadTask, responseCode: Int, blockCount: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {

        }

        override fun a(task: DownloadTask, responseCode: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
        }

        override fun a(task: DownloadTask?, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4Assist.Listener4Model) {
            Log.d("DownloaderZ", "Task | ${task?.i()} info...$info")
            // A null status leaves the child's status unchanged; only its total length is taken
            // from info.g().
            updateInfo(null, task).updateTotalLength(info.g())
            listener?.onInfoReady(downloadInfo)
        }

        override fun a(task: DownloadTask?, blockIndex: Int, currentOffset: Long) {
        }

        override fun a(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {
        }

        override fun a(task: DownloadTask?, increaseBytes: Long) {
            Log.d("DownloaderZ", "Task | ${task?.i()} download ${increaseBytes}")
            // Each increment marks the child Running again before adding bytes, and onProgress
            // then reports the aggregate's current and total lengths rather than the child's.
            updateInfo(DownloadStatus.Running, task).addDownloadedBytes(increaseBytes)

            if(!reported) {
                listener?.onProgress(downloadInfo, downloadInfo.currentLength(), downloadInfo.totalLength())
            }
        }

        override fun a(task: DownloadTask?, cause: EndCause?, realCause: Exception?, model: Listener4Assist.Listener4Model) {
            Log.d("DownloaderZ", "Task | ${task?.i()} end... $cause")

            // Every cause other than COMPLETED, cancellation included, maps to Abort; for example,
            // CANCELED yields Abort and later markCanceled(true).
            val endStatus = if(EndCause.COMPLETED == cause) DownloadStatus.Completed else DownloadStatus.Abort
            val info = updateInfo(endStatus, task)

            // 对已经完成的资源信息进行上报.
            if(DownloadStatus.Completed == endStatus) {
                listener?.onTaskCompleted(info)
            }

            // 检查全部资源的下载状态
            val list = downloadInfo

            if(DownloadStatus.Completed == list.status) {
                listener?.onAllCompleted(list)
            }

            if(DownloadStatus.Abort == list.status) {
                // Only EndCause.CANCELED sets the flag to true; any other cause that leads here
                // passes false.
                list.markCanceled(EndCause.CANCELED == cause)

                // If this task itself completed while the aggregate is still Abort, onAbort is
                // skipped.
                if(EndCause.COMPLETED != cause) {
                    listener?.onAbort(list)
                }
            }
        }
    }

    private fun updateInfo(status: DownloadStatus?, task: DownloadTask?): DownloadInfo {
        // The child index is the value task.a returns for tag_download_task_index. A null task or
        // a null result falls back to -1, and a non-Int result fails the cast.
        val i = task?.a(R.id.tag_download_task_index) as Int? ?: -1
        val info = downloadInfo.childAt(i)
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

    }
}
