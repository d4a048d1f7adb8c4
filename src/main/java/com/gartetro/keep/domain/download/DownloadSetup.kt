package com.gartetro.keep.domain.download

import com.gartetro.keep.data.preference.PreferenceManager

/**
 * The downloaded (offline) workouts the app keeps track of.
 */
object DownloadSetup {

    /** Forgets which workouts are downloaded, so each one is checked again before training. */
    fun clearOffline() {
        PreferenceManager.trainOfflineProvider.workoutCache.clear()
        PreferenceManager.trainOfflineProvider.save()
    }
}
