package com.gartetro.keep.fitnessdata

import android.annotation.SuppressLint
import android.app.Application
import java.util.Calendar

/**
 * Writes the app's fitness data (workouts, weight) to the health platforms the user connected.
 */
@SuppressLint("StaticFieldLeak")
object FitnessDataRecorder {

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    /**
     * Days of weight history read back from now.
     */
    const val historyWeight = 365

    /**
     * Steps, calories and heart rate are read from the start of the day a week ago to the start of
     * today.
     */
    val timeRange: TimeRange
        get() {
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val endTime = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_YEAR, -7)
            return TimeRange(calendar.timeInMillis, endTime)
        }

    /**
     * Writes a finished workout to the connected health platform. None connects in this build (the
     * Google Fit stand-in has no account), so nothing is written.
     */
    @JvmStatic
    fun recordWorkout(name: String?, seconds: Int, calorie: Int, type: ExerciseType) {
        if (application == null) return
    }

    data class TimeRange(val startTime: Long, val endTime: Long)

    /**
     * Gets the history read from a health platform: a non-empty list, or null with the error
     * text when the read failed or found nothing.
     */
    interface HistoryCallback<T> {
        fun onComplete(data: List<T>?, error: String? = null)
    }
}
