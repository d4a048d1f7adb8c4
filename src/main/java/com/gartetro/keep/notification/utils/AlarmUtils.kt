package com.gartetro.keep.notification.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.data.model.config.AlarmEntity
import com.gartetro.keep.notification.receiver.LocalAlarmReceiver
import java.util.Calendar

/**
 * Training reminders, kept in the "alarm" preferences.
 */
object AlarmUtils {

    private const val PREFERENCE_NAME = "alarm"
    private const val KEY_REJECT_TIME = "reminder_reject_time"
    private const val KEY_ALARM = "training_alarm"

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

    fun loadAlarm(context: Context?): AlarmEntity? =
            context?.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)?.getString(KEY_ALARM, null)
                    ?.let { GsonUtils.fromJson(it, AlarmEntity::class.java) }

    /**
     * Sets the saved training reminder again, daily at its time of day; nothing when none is saved or it is off.
     */
    fun scheduleAlarm(context: Context?) {
        val alarm = loadAlarm(context)?.takeIf { it.isOn } ?: return
        val time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, alarm.hour)
            set(Calendar.MINUTE, alarm.minute)
            set(Calendar.SECOND, 0)
            if (timeInMillis < System.currentTimeMillis()) add(Calendar.DAY_OF_YEAR, 1)
        }
        val intent = PendingIntent.getBroadcast(context, alarm.key, Intent(context, LocalAlarmReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                .setRepeating(AlarmManager.RTC_WAKEUP, time.timeInMillis, AlarmManager.INTERVAL_DAY, intent)
    }
}
