package com.gartetro.keep.workouts.record

import com.gartetro.keep.intl.analytics.AnalyticsTracker

/**
 * Records that a workout is being started, with how often the user completed it before.
 */
object WorkoutRecorder {

    fun record(workoutId: String, workoutName: String, completedCount: Int) {
        AnalyticsTracker.track("training_start",
                mapOf("workout_id" to workoutId, "workout_name" to workoutName, "completed" to completedCount))
    }
}
