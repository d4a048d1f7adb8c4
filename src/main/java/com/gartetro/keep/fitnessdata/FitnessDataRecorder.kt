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

    /** The health platforms the app writes to once the user connected them. */
    private val sources: List<FitnessDataSource> get() = listOf(FitnessDataManager, SamsungHealthManager)

    fun init(application: Application) {
        this.application = application
        sources.forEach { it.connect(application) }
    }

    fun isConnected(): Boolean = sources.any { it.isAuthorized() }

    /** weight in kg, time of the measure. */
    fun insertWeight(weight: Float, time: Long) {
        sources.filter { it.isAuthorized() }.forEach { it.insertWeight(weight, time) }
    }

    /** A finished workout, written as an exercise session of its duration ending now. */
    @JvmStatic
    fun recordWorkout(name: String?, durationInSeconds: Int, calories: Float, type: ExerciseType?) {
        sources.filter { it.isAuthorized() }.forEach { it.insertExercise(name, durationInSeconds, calories, type) }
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

    data class TimeRange(val startTime: Long, val endTime: Long)

    /**
     * Gets the history read from a health platform: a non-empty list, or null with the error
     * text when the read failed or found nothing.
     */
    interface HistoryCallback<T> {
        fun onComplete(data: List<T>?, error: String? = null)
    }
}
