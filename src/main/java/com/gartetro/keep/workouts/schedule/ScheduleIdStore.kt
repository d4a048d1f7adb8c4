package com.gartetro.keep.workouts.schedule

import android.content.ContentValues
import android.provider.CalendarContract
import com.gartetro.component.CommonComponent
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity.ScheduleDetailData
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.cache.CacheStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The id of the schedule the user has joined, kept in the schedule preferences; empty when none.
 */
object ScheduleIdStore {

    val scheduleId: String
        get() = PreferenceManager.scheduleProvider.scheduleId ?: ""

    fun saveScheduleId(scheduleId: String) {
        PreferenceManager.scheduleProvider.scheduleId = scheduleId
        PreferenceManager.scheduleProvider.save()
    }

    /**
     * Only a joined schedule has settings to change.
     */
    fun isCustomizable(): Boolean = scheduleId.isNotEmpty()

    /**
     * The plan the current schedule was made from, read from the cached schedule detail; empty
     * when nothing is cached.
     */
    fun getPlanId(): String {
        var planId = ""
        CacheStore.load("schedule_detail_$scheduleId", ScheduleDetailData::class.java,
            object : CacheStore.CacheCallback<ScheduleDetailData> {
                override fun onLoaded(data: ScheduleDetailData?) {
                    planId = data?.originalScheduleId ?: ""
                }

                override fun onNotFound() {
                }
            })
        return planId
    }

    /**
     * Writes each coming training day of the schedule (not a leave day, with workouts) into the
     * device's first calendar at hour:minute, remembers the choice and then calls onSynced; with no
     * calendar on the device, does nothing.
     */
    fun syncCalendar(scheduleData: ScheduleDetailData, hour: Int, minute: Int, sync: Boolean, onSynced: () -> Unit) {
        if (sync) {
            val resolver = CommonComponent.getAppContext()!!.contentResolver
            // With no calendar on the device nothing is synced.
            val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars._ID), null, null, null)?.use {
                if (it.moveToFirst()) it.getLong(0) else null
            } ?: return
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val now = System.currentTimeMillis()
            for (week in scheduleData.weekInfos) {
                for (day in week.dayInfos) {
                    if (day.dayLeave() || day.workouts.isNullOrEmpty()) continue
                    val date = day.date?.let { runCatching { format.parse(it) }.getOrNull() } ?: continue
                    val start = Calendar.getInstance().apply {
                        time = date
                        set(Calendar.HOUR_OF_DAY, hour)
                        set(Calendar.MINUTE, minute)
                    }.timeInMillis
                    if (start < now) continue
                    val values = ContentValues().apply {
                        put(CalendarContract.Events.CALENDAR_ID, calendarId)
                        put(CalendarContract.Events.TITLE, scheduleData.name)
                        put(CalendarContract.Events.DESCRIPTION, day.workouts.joinToString { it.name ?: "" })
                        put(CalendarContract.Events.DTSTART, start)
                        put(CalendarContract.Events.DTEND, start + 30 * 60 * 1000L)
                        put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                    }
                    resolver.insert(CalendarContract.Events.CONTENT_URI, values)
                }
            }
        }
        PreferenceManager.scheduleProvider.isCalendarSynced = sync
        PreferenceManager.scheduleProvider.save()
        onSynced()
    }
}
