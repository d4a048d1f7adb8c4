package com.gartetro.keep.cache

/**
 * Tells whether a cached workout detail is older than the server's copy, by the Last-Modified
 * value the server gave when the cache was checked before.
 */
object WorkoutCacheChecker {

    private val lastModified = HashMap<String, String>()

    /** True when the server's Last-Modified differs from the one seen before for this workout. */
    fun isOutdated(serverLastModified: String?, workoutId: String): Boolean {
        if (serverLastModified == null) return false
        val seen = lastModified.put(workoutId, serverLastModified)
        return seen != null && seen != serverLastModified
    }
}
