/*
 * Runs as a WorkManager task that posts a training-reminder notification with the reminder text
 * and a deep link to the plan page, then logs an analytics event. It always returns success, so
 * WorkManager never retries it.
 */
package com.gartetro.keep.notification.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.notification.utils.NotificationUtils

/**
 * 本地通知
 */
class NotificationWork(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object Launcher

    override fun doWork(): Result {
        sendLocalPush()
        return Result.success()
    }

    private fun sendLocalPush() {
        val message = NotificationUtils.getReminderText(applicationContext)
        NotificationUtils.sendNotification(applicationContext, 1, message, "keepintl://main/plan", null, "training_reminder")
        AnalyticsTracker.track("local_push_received")
    }
}
