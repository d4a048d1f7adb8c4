package com.gartetro.keep.workouts.schedule

import com.gartetro.keep.data.preference.PreferenceManager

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
}
