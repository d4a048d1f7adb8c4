/*
 * Shows the download state of the current plan's resource in one list row and lets a tap pause or
 * resume it. loadCurrentTask asks loadPlanResource for a DownloadTask, keeps it in currentTask and
 * attaches the listener. The listener's progress, completion and error callbacks then redraw the
 * row through showProgress and showCompleted. The click handler reads the same currentTask, so
 * taps do nothing until loadCurrentTask has delivered a non-null task.
 */
package com.gartetro.keep.plan.download

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.gartetro.download.DownloadInfo
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.domain.download.DownloadListener2
import com.gartetro.keep.domain.download.DownloadTask
import com.gartetro.keep.domain.utils.GenderProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.workouts.schedule.ScheduleIdStore

class DownloadItemHolder(downloadItem: View) {

    private var currentTask: DownloadTask? = null
    private val context: Context
    private val settingLabel: TextView
    private val progressLabel: TextView
    private val progressBar: ProgressBar

    init {
        context = downloadItem.context
        settingLabel = downloadItem.findViewById(R.id.itemLabel)
        progressLabel = downloadItem.findViewById(R.id.downloadLabel)
        progressBar = downloadItem.findViewById(R.id.downloadProgress)
        // A completed task only redraws the completed state. Otherwise a tap switches between
        // pause and resume based on isDownloading.
        downloadItem.setOnClickListener {
            currentTask?.let {
                if (it.isCompleted()) {
                    showCompleted()
                } else if (it.isDownloading()) {
                    pauseDownload()
                } else {
                    resumeDownload()
                }
            }
        }
        hideProgress()
    }

    fun loadCurrentTask() {
        loadPlanResource {
            // A null task clears currentTask, which disables the click handler, and no listener is
            // attached.
            currentTask = it
            currentTask?.let {
                it.setDownloadListener(listener)
                if (it.isCompleted()) {
                    // 已下载
                    showCompleted()
                }
            }
        }
    }

    private fun pauseDownload() {
        showProgress(true, R.string.intl_downloading_paused_desc)
        currentTask?.pause()
    }

    private fun resumeDownload() {
        showProgress(true, R.string.intl_downloading_progress_desc)
        currentTask?.start(true)
    }

    /**
     * A null current or total falls back to the task's downloadInfo, then to 0. A null format
     * leaves the label text unchanged.
     */
    private fun showProgress(visible: Boolean, format: Int? = null, current: Long? = null, total: Long? = null) {
        if (visible) {
            val currentSize = current ?: currentTask?.downloadInfo?.currentBytes ?: 0L
            val totalSize = total ?: currentTask?.downloadInfo?.totalBytes ?: 0L
            if (format != null) {
                progressLabel.text = context.getString(format,
                        FormatUtils.formatFileSize(currentSize),
                        FormatUtils.formatFileSize(totalSize))
            }
            // A zero total skips the update so nothing divides by zero, and the bar keeps its last
            // value. Example: 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25,
            // computed in Long before narrowing to Int.
            if (totalSize > 0) {
                progressBar.progress = (currentSize * 100 / totalSize).toInt()
            }
            progressBar.visibility = View.VISIBLE
            progressLabel.visibility = View.VISIBLE
            settingLabel.visibility = View.INVISIBLE
        } else {
            progressLabel.visibility = View.INVISIBLE
            progressBar.visibility = View.INVISIBLE
            settingLabel.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        showProgress(false)
    }

    private fun showCompleted() {
        // The completed text replaces the setting label's text, and hideProgress then makes that
        // label the visible one.
        settingLabel.setText(R.string.exo_download_completed)
        hideProgress()
    }


    /**
     * This property is declared after init, so init must not use it. By the time loadCurrentTask
     * runs, the object is fully built and this field is set.
     */
    private val listener: DownloadListener2 = object : DownloadListener2 {
        override fun onProgress(downloadInfo: DownloadInfo, currentBytes: Long, totalBytes: Long) {
            showProgress(true, R.string.intl_downloading_progress_desc, currentBytes, totalBytes)
        }

        override fun onComplete(downloadInfo: DownloadInfo) {
            showCompleted()
        }

        override fun onError(downloadInfo: DownloadInfo) {
            // An error on a canceled download leaves the progress display as it is and shows no
            // toast.
            if (!downloadInfo.canceled) {
                hideProgress()
                ToastUtils.show(R.string.download_failure)
            }
        }
    }

    companion object {

        fun loadPlanResource(runTask: (DownloadTask?) -> Unit) {
            val planId = ScheduleIdStore.getPlanId()
            val gender = GenderProvider.getGender()
            // An empty plan id or gender ends the call without invoking runTask, so currentTask
            // keeps its earlier value.
            if (TextUtils.isEmpty(planId) || TextUtils.isEmpty(gender)) {
                return
            }
            RestDataSource.trainingService.getPlanResource(planId, gender.lowercase())
                    .enqueue(PlanResourceCallback(runTask))
        }
    }
}
