package com.gartetro.keep.notification.utils

import android.content.Context

/**
 * Training reminders, kept in the "alarm" preferences.
 */
object AlarmUtils {

    private const val PREFERENCE_NAME = "alarm"
    private const val KEY_REJECT_TIME = "reminder_reject_time"

    /**
     * Records when the user declined training reminders.
     */
    fun recordRejection(context: Context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_REJECT_TIME, System.currentTimeMillis())
                .apply()
    }

    /**
     * Drops every saved training reminder, as on logout.
     */
    fun cancelAllAlarms(context: Context?) {
        context?.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }
}
