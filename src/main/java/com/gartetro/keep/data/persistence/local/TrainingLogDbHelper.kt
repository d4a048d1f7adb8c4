package com.gartetro.keep.data.persistence.local

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.gartetro.keep.data.local.LocalDataManager

/**
 * The database of training logs saved on the device; upload_flag is 0 until the log is uploaded.
 */
object TrainingLogDbHelper : SQLiteOpenHelper(LocalDataManager.context, "training_log.db", null, 1) {

    const val TABLE = "training_log"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, workout_id TEXT, " +
                "workout_cover TEXT, is_plan INTEGER, plan_id TEXT, schedule_id TEXT, schedule_day INTEGER, " +
                "current_day INTEGER, current_emo INTEGER, minute INTEGER, second_duration INTEGER, " +
                "burn_calories REAL, exercise_count INTEGER, done_date TEXT, begin_time TEXT, " +
                "training_source TEXT, training_course_type TEXT, group_logs TEXT, upload_flag INTEGER NOT NULL DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
