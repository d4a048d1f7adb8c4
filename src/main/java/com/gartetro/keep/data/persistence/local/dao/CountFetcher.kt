package com.gartetro.keep.data.persistence.local.dao

import android.database.DatabaseUtils
import com.gartetro.keep.data.persistence.local.TrainingLogDbHelper

object CountFetcher {

    /**
     * The number of training logs saved on the device that are not uploaded yet.
     */
    fun getByUploadFlag(): Int {
        return DatabaseUtils.queryNumEntries(TrainingLogDbHelper.readableDatabase, TrainingLogDbHelper.TABLE,
                "upload_flag = ?", arrayOf("0")).toInt()
    }
}
