package com.gartetro.keep.notification.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Notifications reach the user only when the system lets the app post them and the user has not
 * turned them off in the app.
 */
object NotificationPermissionUtils {

    private const val PREFERENCE_NAME = "notification"
    private const val KEY_ENABLED = "notification_enabled"

    fun isPermissionGranted(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun isNotificationEnabled(context: Context): Boolean {
        return isPermissionGranted(context) && context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ENABLED, true)
    }

    fun setNotificationEnabled(enabled: Boolean, context: Context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ENABLED, enabled)
                .apply()
    }

    /**
     * Opens the system's notification settings of this app, where the user grants the permission.
     */
    fun requestPermission(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(android.net.Uri.fromParts("package", context.packageName, null))
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
