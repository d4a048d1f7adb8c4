package com.gartetro.keep.data.persistence.manager

import com.gartetro.keep.data.local.LocalDataManager
import com.gartetro.keep.data.persistence.model.TrainingLogRecord
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Keeps training logs that could not be uploaded on the device, as a JSON list in one file of the
 * app's files dir.
 */
class DataCacheManager private constructor() {

    private val gson = Gson()

    private val file: File
        get() = File(LocalDataManager.context.filesDir, "training_logs.json")

    @Synchronized
    fun save(record: TrainingLogRecord) {
        record.uploadFlag = 0
        write(records() + record)
    }

    /**
     * Marks the saved logs done at doneDate as uploaded.
     */
    @Synchronized
    fun updateDoneDate(doneDate: String) {
        val records = records()
        records.filter { it.doneDate == doneDate }.forEach { it.uploadFlag = 1 }
        write(records)
    }

    @Synchronized
    fun records(): List<TrainingLogRecord> {
        if (!file.exists()) {
            return emptyList()
        }
        return gson.fromJson<List<TrainingLogRecord>>(file.readText(),
                object : TypeToken<List<TrainingLogRecord>>() {}.type) ?: emptyList()
    }

    /**
     * Forgets every kept log (the debug screen's cache clean).
     */
    @Synchronized
    fun clearAll() {
        file.delete()
    }

    private fun write(records: List<TrainingLogRecord>) {
        file.writeText(gson.toJson(records))
    }

    companion object {
        private val instance = DataCacheManager()

        @JvmStatic
        fun getInstance(): DataCacheManager = instance
    }
}
