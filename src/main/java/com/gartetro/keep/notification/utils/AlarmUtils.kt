package com.gartetro.keep.notification.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.data.model.config.AlarmEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.notification.receiver.LocalAlarmReceiver
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Training reminders, kept in the "alarm" preferences: one reminder, at a time of day on chosen
 * days of the week.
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
     * Drops every saved training reminder and its alarm, as on logout.
     */
    fun cancelAllAlarms(context: Context?) {
        context?.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
        context?.let { (it.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(reminderIntent(it)) }
    }

    /**
     * The saved reminder, or the default one (every day at 20:00, off until saved).
     */
    fun loadAlarm(context: Context?): AlarmEntity? =
            context?.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)?.getString(KEY_ALARM, null)
                    ?.let { GsonUtils.fromJson(it, AlarmEntity::class.java) }
                    ?: context?.let {
                        AlarmEntity().apply {
                            alarmType = AlarmEntity.DEFAULT_TYPE
                            hour = 20
                            repeatingDays.fill(true)
                            key = buildKey(hour, minute, repeatingDays)
                        }
                    }

    /**
     * Keeps the reminder, switched on, and sets its alarm.
     */
    fun saveAlarm(context: Context?, alarm: AlarmEntity) {
        alarm.setIsOn(true)
        context?.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)?.edit()
                ?.putString(KEY_ALARM, GsonUtils.toJson(alarm))?.apply()
        scheduleAlarm(context)
    }

    /**
     * Keeps the reminder with its new time and sets its alarm.
     */
    fun scheduleAlarm(context: Context?, alarm: AlarmEntity?) {
        alarm?.let { saveAlarm(context, it) }
    }

    /**
     * Sets the saved training reminder again, daily at its time of day (the receiver skips the days
     * it is not for); cancels it when none is on or reminders are turned off.
     */
    fun scheduleAlarm(context: Context?) {
        context ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarm = loadAlarm(context)?.takeIf { it.isOn && PreferenceManager.localPushConfigProvider.isEnabled }
        if (alarm == null) {
            alarmManager.cancel(reminderIntent(context))
            return
        }
        val time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, alarm.hour)
            set(Calendar.MINUTE, alarm.minute)
            set(Calendar.SECOND, 0)
            if (timeInMillis < System.currentTimeMillis()) add(Calendar.DAY_OF_YEAR, 1)
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.timeInMillis, AlarmManager.INTERVAL_DAY, reminderIntent(context))
    }

    /** Whether the saved reminder is for today. */
    fun isForToday(context: Context): Boolean =
            loadAlarm(context)?.repeatingDays?.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) == true

    private fun reminderIntent(context: Context): PendingIntent =
            PendingIntent.getBroadcast(context, 0, Intent(context, LocalAlarmReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /** One number for a time of day and its days: 20:00 every day gives 2000 followed by seven bits. */
    fun buildKey(hour: Int, minute: Int, repeatingDays: BooleanArray): Int =
            repeatingDays.fold(hour * 100 + minute) { key, on -> key * 2 + if (on) 1 else 0 }

    /**
     * The reminder's days: "Every day", "Never", or the short names of its days from Sunday on.
     */
    fun getRepeatText(alarm: AlarmEntity): String {
        return when (alarm.repeatDaysCount) {
            7 -> ResourceUtils.getString(R.string.intl_every_day)
            0 -> ResourceUtils.getString(R.string.intl_never)
            else -> alarm.repeatingDays.indices.filter { alarm.repeatingDays[it] }
                    .joinToString(", ") { DateFormatSymbols.getInstance().shortWeekdays[it + 1] }
        }
    }
}
