package com.gartetro.keep.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gartetro.keep.notification.utils.AlarmUtils
import com.gartetro.keep.notification.utils.NotificationUtils

/**
 * Receives the training reminder's alarm (AlarmUtils), which posts the reminder notification, and
 * the tap on a notification the app posted, which starts the app with its schema and task id; the
 * splash caches them for the main screen (PushManager.cacheIntentExtras).
 */
class LocalAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("NEW_USER_ALARM_ACTION_OPEN" != intent.action) {
            if (!AlarmUtils.isForToday(context)) return
            NotificationUtils.sendNotification(context, 1, NotificationUtils.getReminderText(context),
                    "keepintl://main/plan", null, "training_reminder")
            return
        }
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        launchIntent.putExtra("schema", intent.getStringExtra("SCHEMA"))
        launchIntent.putExtra("taskId", intent.getStringExtra("taskId"))
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(launchIntent)
    }
}
