package com.gartetro.keep.playlist

/**
 * Where a playlist stands for the user: sold for coins and not unlocked, not (fully) downloaded,
 * downloaded, or the one chosen for the workout.
 */
enum class PlaylistStatus {
    Locked, Unknown, Downloaded, Using
}
