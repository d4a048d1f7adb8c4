package com.gartetro.keep.fitnessdata

/**
 * Maps a health platform's activity name to the app's sport id, the same name that
 * getFitnessActivity gives back; a bucket without an activity has none.
 */
object ActivityNameMapper {

    fun toSportId(activity: String?): String? = activity?.takeIf { it.isNotEmpty() }
}
