/*
 * loadBuckets queries the media store on a new thread and publishes through postValue, so
 * observers receive the list on the main thread. The first bucket holds every picture, followed by
 * one per folder in the order each folder first appears, so the newest-first sort puts the folder
 * with the newest picture first. Each call starts a fresh thread and replaces the whole list.
 */
package com.gartetro.camera.data

import android.app.Activity
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.camera.R
import com.gartetro.camera.data.media.MediaBucket

/**
 * The device's picture albums from its media store: first all pictures, then one per folder,
 * each newest first.
 */
class PhotosViewModel : ViewModel() {
    private val buckets = MutableLiveData<List<MediaBucket>>()

    fun getBuckets(): LiveData<List<MediaBucket>> = buckets

    fun loadBuckets(activity: Activity) {
        val resolver = activity.contentResolver
        val allName = activity.getString(R.string.camera_all_photos)
        Thread {
            val all = ArrayList<String>()
            val byFolder = LinkedHashMap<String, MutableList<String>>()
            resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a file path are skipped.
                    val path = cursor.getString(0) ?: continue
                    all.add(path)
                    // Pictures with no folder name are grouped under an empty name.
                    byFolder.getOrPut(cursor.getString(1) ?: "") { ArrayList() }.add(path)
                }
            }
            // With no pictures the list is empty, not a lone empty all-pictures bucket.
            buckets.postValue(if (all.isEmpty()) emptyList()
            else listOf(MediaBucket(allName, all)) + byFolder.map { MediaBucket(it.key, it.value) })
        }.start()
    }
}
