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

    fun recordFinish(workoutId: String, workoutName: String, completedCount: Int) {
        AnalyticsTracker.track("training_complete",
                mapOf("workout_id" to workoutId, "workout_name" to workoutName, "completed" to completedCount))
    }

    /** What the user does on the log screen after a workout. */
    object WorkoutStats {
        @JvmStatic
        fun trackExit(workoutId: String?, workoutName: String?, completedCount: Int) {
            AnalyticsTracker.track("training_log_exit",
                    mapOf("workout_id" to workoutId, "workout_name" to workoutName, "completed" to completedCount))
        }

        @JvmStatic
        fun trackShareShown(workoutId: String?, workoutName: String?, completedCount: Int) {
            AnalyticsTracker.track("training_share_show",
                    mapOf("workout_id" to workoutId, "workout_name" to workoutName, "completed" to completedCount))
        }
    }
}
