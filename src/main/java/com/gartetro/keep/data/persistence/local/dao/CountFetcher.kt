package com.gartetro.keep.data.persistence.local.dao

import com.gartetro.keep.data.persistence.manager.DataCacheManager

object CountFetcher {

    /**
     * The number of training logs saved on the device that are not uploaded yet.
     */
    fun getByUploadFlag(): Int {
        return DataCacheManager.getInstance().records().count { it.uploadFlag == 0 }
    }
}
