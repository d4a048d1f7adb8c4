/*
 * The TV program's downloads: okdownload takes the application context from its provider
 * (OkDownloadProvider in the manifest), and init makes the download directory of FileDirs, so it
 * must run after FileDirs.init; clearAll empties it. It makes the workouts' download tasks and
 * keeps them until they are removed; reset stops all but the newest, so one runs at a time.
 */
package com.gartetro.keep.domain.download

import android.content.Context
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.domain.download.task.DownloadTask2
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.domain.utils.file.FileUtils
import java.io.File

object DownloadManager {

    private val tasks = ArrayList<DownloadTask2>()

    fun init(context: Context) {
        FileUtils.ensureDirectory(FileDirs.downloadDir)
    }

    fun clearAll() {
        FileUtils.clearDirectory(File(FileDirs.downloadDir))
    }

    /** A workout's course audio and video. */
    fun createTask(workout: DailyWorkout): DownloadTask2 = DownloadTask2(workout, false).also { tasks.add(it) }

    /** A meditation's course audio alone. */
    fun createMeditationTask(workout: DailyWorkout): DownloadTask2 = DownloadTask2(workout, true).also { tasks.add(it) }

    fun reset() {
        while (tasks.size > 1) {
            tasks.removeAt(0).cancel()
        }
    }

    fun removeTask(task: DownloadTask2?) {
        tasks.remove(task)
    }
}
