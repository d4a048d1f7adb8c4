package com.gartetro.keep.domain.utils.cache

import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.domain.utils.file.FileUtils
import java.io.File

/**
 * The last server replies kept as JSON files under the root directory, one file per key, so a
 * screen can show them while a new request is loading.
 */
object CacheStore {

    fun save(json: String, key: String) {
        FileUtils.writeStringToFile(FileDirs.rootDir + key, json)
    }

    fun remove(key: String) {
        File(FileDirs.rootDir + key).delete()
    }

    /**
     * A missing or unreadable file calls onNotFound; otherwise onLoaded gets the parsed value.
     */
    fun <T> load(key: String, clazz: Class<T>, callback: CacheCallback<T>) {
        val json = FileUtils.readTextFile(FileDirs.rootDir + key)
        if (json == null) {
            callback.onNotFound()
            return
        }
        callback.onLoaded(GsonUtils.fromJson(json, clazz))
    }

    interface CacheCallback<T> {
        fun onLoaded(data: T?)
        fun onNotFound()
    }
}
