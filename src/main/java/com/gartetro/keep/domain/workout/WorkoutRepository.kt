package com.gartetro.keep.domain.workout

import com.google.gson.Gson
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.logdata.GroupLogData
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
        draft = null
        FileUtils.deleteFileByPath(WORKOUT_DRAFT)
    }

    /** The repository is this one object; the player's code reaches it through getInstance(). */
    @JvmStatic
    fun getInstance(): WorkoutRepository = this

    /** The draft's recorder of a finished session's log id (its done date). */
    fun getRecorder(): WorkoutRepository = this

    /**
     * The session being trained, kept as a JSON file so that leaving the player (or losing the
     * process) leaves a draft that home offers to resume.
     */
    private class Draft {
        var workout: DailyWorkout? = null
        var completeCount = 0
        var trainingName: String? = null
        var trainingId: String? = null
        var scheduleId: String? = null
        var scheduleDay = 0
        var startTime: String? = null
        var trainingSource: String? = null
        var actionIndex = 0
        var totalTimes = 0
        var groupIndex = 0
        var doneTime: String? = null
        var progressList: MutableList<GroupLogData>? = null
    }

    private var draft: Draft? = null

    private fun draft(): Draft {
        if (draft == null) {
            draft = FileUtils.readTextFile(FileDirs.rootDir + WORKOUT_DRAFT)
                    ?.let { Gson().fromJson(it, Draft::class.java) } ?: Draft()
        }
        return draft!!
    }

    private fun save() {
        FileUtils.writeStringToFile(FileDirs.rootDir + WORKOUT_DRAFT, Gson().toJson(draft()))
    }

    val workout: DailyWorkout? get() = draft().workout
    val completeCount: Int get() = draft().completeCount
    val trainingName: String? get() = draft().trainingName
    val trainingId: String? get() = draft().trainingId
    val actionIndex: Int get() = draft().actionIndex
    val totalTimes: Int get() = draft().totalTimes
    val doneTime: String? get() = draft().doneTime
    val groupIndex: Int get() = draft().groupIndex
    val startTime: String? get() = draft().startTime
    val trainingSource: String? get() = draft().trainingSource
    val scheduleId: String? get() = draft().scheduleId
    val scheduleDay: Int get() = draft().scheduleDay
    val isPlaylistEmpty: Boolean get() = !File(FileDirs.rootDir + PLAYLIST_CACHE).exists()

    var progressList: MutableList<GroupLogData>
        get() = draft().progressList ?: arrayListOf()
        set(value) {
            draft().progressList = value
            save()
        }

    fun isDraftEmpty(): Boolean = draft().workout == null

    /** A new session: its workout and where it was started from; the progress starts over. */
    fun setCurrentBundleRef(completeCount: Int, trainingName: String?, trainingId: String?, workout: DailyWorkout?,
                            scheduleId: String?, scheduleDay: Int, startTime: String?, trainingSource: String?) {
        draft = Draft().also {
            it.completeCount = completeCount
            it.trainingName = trainingName
            it.trainingId = trainingId
            it.workout = workout
            it.scheduleId = scheduleId
            it.scheduleDay = scheduleDay
            it.startTime = startTime
            it.trainingSource = trainingSource
        }
        save()
    }

    /** The step reached, the seconds trained and the group within the step (kept one higher). */
    fun updateProgress(actionIndex: Int, totalTimes: Int, groupIndex: Int) {
        draft().actionIndex = actionIndex
        draft().totalTimes = totalTimes
        draft().groupIndex = groupIndex + 1
        save()
    }

    fun recordLogId(doneDate: String) {
        draft().doneTime = doneDate
        save()
    }

    /** The session's log was handled (saved, or kept for later): no draft is left. */
    fun reset() = clearDraft()

    fun refresh() = clearDraft()

    /**
     * The music chosen for a workout, kept as "musicId&playlist name"; null when none is chosen.
     */
    @JvmStatic
    fun getMeta(workoutId: String?): String? =
            PreferenceManager.trainDataProvider.playlistIdName.getString(workoutId)

    /** The id of the music chosen for a workout, or null. */
    fun getSelectedId(workoutId: String?): String? = getMeta(workoutId)?.substringBefore('&')

    fun clearUsing(workoutId: String?) {
        PreferenceManager.trainDataProvider.playlistIdName.put(workoutId, null)
        PreferenceManager.trainDataProvider.save()
    }
}
