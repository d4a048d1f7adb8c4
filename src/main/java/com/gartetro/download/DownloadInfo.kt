/*
 * Tracks the progress and state of one download, or of a group whose children are DownloadInfo
 * items, by combining values that callers store with okdownload's StatusUtil records for the uri
 * and file. A leaf reports its own bytes and status, and a stored Completed is checked again
 * against okdownload. A group sums its children's bytes and aggregates their statuses. Progress is
 * computed from the byte counts until status is set to Completed, which fixes it at 100.
 */
package com.gartetro.download

import com.liulishuo.okdownload.StatusUtil
import java.io.File

class DownloadInfo(val uri: String? = null, val file: File? = null) {

    val isRunning: Boolean
        get() = DownloadStatus.Running == status
    val isCompleted: Boolean
        get() = DownloadStatus.Completed == status
    val taskCount: Int
        get() = children?.size ?: 1
    var children: List<DownloadInfo>? = null
    var canceled = false
    var progress: Int = 0
        get() = if (100 != field && totalBytes > 0L) (currentBytes * 100 / totalBytes).toInt() else field
        private set

    var status: DownloadStatus = DownloadStatus.Idle
        get() {
            if (children == null || children!!.isEmpty()) {
                // Only a stored Completed is checked again against okdownload, so a file that is
                // unfinished on disk can report Running or Idle. Other states are returned as
                // stored.
                return if (field == DownloadStatus.Completed) resolveStatus(uri, file) else field
            }
            // When there are children the stored field is ignored, so setting status on a group
            // only affects progress.
            return aggregateStatus()
        }
        set(value) {
            if (DownloadStatus.Completed == value) {
                progress = 100
            }
            field = value
        }
    var currentBytes: Long = 0
        get() {
            if (children == null || children!!.isEmpty()) {
                return field
            }
            // The children's values are summed again on every read and cached in the field.
            field = children!!.fold(0L) { sum, child -> sum + child.currentBytes }
            return field
        }
    var totalBytes: Long = 0
        get() {
            if (children == null || children!!.isEmpty()) {
                return field
            }
            field = children!!.fold(0L) { sum, child -> sum + child.totalBytes }
            return field
        }

    init {
        if (!uri.isNullOrEmpty() && file != null) {
            // The byte counts are seeded from okdownload's saved breakpoint, so a partly
            // downloaded file shows its progress at once. Without a breakpoint both stay 0.
            val breakpoint = StatusUtil.getCurrentInfo(uri, file!!.parent, file!!.name)
            if (breakpoint != null) {
                currentBytes = breakpoint.totalOffset
                totalBytes = breakpoint.totalLength
            }
        }
    }

    fun getChild(index: Int): DownloadInfo {
        // For a leaf, or an index outside the children, this object itself is returned.
        if (children == null || children!!.isEmpty() || index < 0 || index >= taskCount) {
            return this
        }
        return children!![index]
    }

    private fun aggregateStatus(): DownloadStatus {
        // The sum of the children's status ordinals is compared with the sum they would give if
        // every child were Completed. For example, three children and a Completed ordinal c give
        // 3c.
        val completedCount = DownloadStatus.Completed.ordinal * taskCount
        var downloadingCount = 0
        var runningCount = false
        for (info in children!!) {
            downloadingCount += info.status.ordinal
            if (!runningCount && DownloadStatus.Running == info.status) runningCount = true
        }
        return when {
            downloadingCount == 0 -> DownloadStatus.Idle
            downloadingCount == completedCount -> DownloadStatus.Completed
            runningCount -> DownloadStatus.Running
            else -> DownloadStatus.Abort
        }
    }

    private fun resolveStatus(uri: String?, target: File?): DownloadStatus {
        if (uri.isNullOrBlank() || target == null) return DownloadStatus.Idle
        // A null status, or any status not listed, reports Idle.
        val status = StatusUtil.getStatus(uri, target.parent, target.name)
        if (status != null) {
            return when (status) {
                StatusUtil.Status.COMPLETED -> DownloadStatus.Completed
                StatusUtil.Status.PENDING, StatusUtil.Status.RUNNING -> DownloadStatus.Running
                // The breakpoint store here is okdownload's memory-only one, which forgets a finished
                // task: a file of the full length then counts as completed.
                StatusUtil.Status.UNKNOWN ->
                    if (totalBytes > 0 && target.length() == totalBytes) DownloadStatus.Completed else DownloadStatus.Idle
                else -> DownloadStatus.Idle
            }
        }
        return DownloadStatus.Idle
    }

    override fun toString(): String {
        val info = StringBuilder()
        info.append("Uri: ")
                .append(uri)
                .append(" File: ")
                .append(file?.absoluteFile)
                .append(" ")
                .append(currentBytes)
                .append("/")
                .append(totalBytes)
                .append(" ")
                .append(progress)
                .append("% Status: ")
                .append(status)
        // Each child is printed on its own line after the group's summary, recursing into nested
        // groups.
        children?.forEach { info.append("\n").append(it.toString()) }
        return info.toString()
    }
}
