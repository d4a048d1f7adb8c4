package com.gartetro.keep.workouts.schedule

import android.content.Context
import com.gartetro.keep.domain.utils.file.FileDirs
import java.io.File

/**
 * The schedule details CacheStore keeps, one file "schedule_detail_<id>" per schedule.
 */
object ScheduleCache {

    /**
     * Deletes every cached schedule detail, so nothing of a schedule left behind is shown again.
     */
    fun clear(context: Context?) {
        File(FileDirs.rootDir).listFiles { _, name -> name.startsWith("schedule_detail_") }
                ?.forEach { it.delete() }
    }
}
