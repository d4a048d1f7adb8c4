package com.gartetro.keep.fitnessdata

import java.util.Locale

/**
 * One finished workout to write to a health platform: it ends at currentTime and lasts millis.
 */
data class ExerciseRecord(
        val currentTime: Long,
        val name: String?,
        val millis: Int,
        val calories: Float,
        val type: ExerciseType?,
        val activityType: String? = null,
        val distance: Double? = null
)

/**
 * The health platform's activity name for an activity type in words: "Strength Training" gives
 * "strength_training".
 */
fun getFitnessActivity(activityType: String): String =
        activityType.trim().lowercase(Locale.US).replace(' ', '_')
