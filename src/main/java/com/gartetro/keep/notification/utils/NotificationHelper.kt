package com.gartetro.keep.notification.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.gartetro.keep.featurebase.R

/**
 * Sets up the app's default notification channel, the one every notification is posted on.
 */
object NotificationHelper {

    fun init(context: Context) {
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.intl_setting_reminder)
            val channel = NotificationChannel(context.getString(R.string.default_notification_channel_id),
                    channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = channelName
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
