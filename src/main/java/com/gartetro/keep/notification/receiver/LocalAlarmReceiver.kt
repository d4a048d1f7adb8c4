package com.gartetro.keep.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the tap on a notification the app posted and starts the app with its schema and task
 * id, which the splash caches for the main screen (PushManager.cacheIntentExtras).
 */
class LocalAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("NEW_USER_ALARM_ACTION_OPEN" != intent.action) {
            return
        }
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        launchIntent.putExtra("schema", intent.getStringExtra("SCHEMA"))
        launchIntent.putExtra("taskId", intent.getStringExtra("taskId"))
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(launchIntent)
    }
}
