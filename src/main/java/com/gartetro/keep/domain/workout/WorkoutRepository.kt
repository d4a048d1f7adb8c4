package com.gartetro.keep.domain.workout

import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.domain.utils.file.FileUtils
import java.io.File

/**
 * The app's store of workout data kept on the device.
 */
object WorkoutRepository {

    private const val PLAYLIST_CACHE = "keep_playlist_cache"
    private const val WORKOUT_DRAFT = "keep_workout_draft"

    /**
     * Drops the cached music playlists, kept as a file under the root directory.
     */
    fun clearPlaylistCache() {
        FileUtils.deleteFileByPath(PLAYLIST_CACHE)
    }

    /**
     * Whether an unfinished workout was left as a draft file under the root directory.
     */
    fun hasDraft(): Boolean = File(FileDirs.rootDir + WORKOUT_DRAFT).exists()

    fun clearDraft() {
        FileUtils.deleteFileByPath(WORKOUT_DRAFT)
    }

    /**
     * The music chosen for a workout, kept as "musicId&playlist name"; null when none is chosen.
     */
    @JvmStatic
    fun getMeta(workoutId: String?): String? =
            PreferenceManager.trainDataProvider2.playlistIdName.getString(workoutId)

    /** The id of the music chosen for a workout, or null. */
    fun getSelectedId(workoutId: String?): String? = getMeta(workoutId)?.substringBefore('&')

    fun clearUsing(workoutId: String?) {
        PreferenceManager.trainDataProvider2.playlistIdName.put(workoutId, null)
        PreferenceManager.trainDataProvider2.save()
    }
}
