package com.gartetro.keep.data.persistence.manager

import android.content.ContentValues
import com.gartetro.keep.data.persistence.local.TrainingLogDbHelper
import com.gartetro.keep.data.persistence.model.TrainingLogRecord

/**
 * Keeps training logs that could not be uploaded on the device.
 */
class DataCacheManager private constructor() {

    fun save(record: TrainingLogRecord) {
        val values = ContentValues().apply {
            put("name", record.name)
            put("workout_id", record.workoutId)
            put("workout_cover", record.workoutCover)
            put("is_plan", if (record.plan) 1 else 0)
            put("plan_id", record.planId)
            put("schedule_id", record.scheduleId)
            put("schedule_day", record.scheduleDay)
            put("current_day", record.currentDay)
            put("current_emo", record.currentEmo)
            put("minute", record.minute)
            put("second_duration", record.secondDuration)
            put("burn_calories", record.burnCalories)
            put("exercise_count", record.exerciseCount)
            put("done_date", record.doneDate)
            put("begin_time", record.beginTime)
            put("training_source", record.trainingSource)
            put("training_course_type", record.trainingCourseType)
            put("group_logs", record.groups)
            put("upload_flag", 0)
        }
        TrainingLogDbHelper.writableDatabase.insert(TrainingLogDbHelper.TABLE, null, values)
    }

    /**
     * Marks the saved logs done at doneDate as uploaded.
     */
    fun updateDoneDate(doneDate: String) {
        val values = ContentValues().apply { put("upload_flag", 1) }
        TrainingLogDbHelper.writableDatabase.update(TrainingLogDbHelper.TABLE, values, "done_date = ?", arrayOf(doneDate))
    }

    companion object {
        private val instance = DataCacheManager()

        @JvmStatic
        fun getInstance(): DataCacheManager = instance
    }
}
