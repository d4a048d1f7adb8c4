package com.gartetro.camera.domain

/**
 * The pictures picked on the camera screen, in picking order, and the caller's limit; tells its
 * listener when they change. The editor gets them from here.
 */
object Picker {
    var limit = 9
        private set
    private val pictures = ArrayList<String>()
    var onChanged: (() -> Unit)? = null

    /** A new pick: the limit for it, nothing picked yet. */
    fun setPhotoLimit(limit: Int) {
        this.limit = limit
        setPictures(emptyList())
    }

    fun setPictures(paths: List<String>) {
        pictures.clear()
        pictures.addAll(paths)
        onChanged?.invoke()
    }

    fun getPictures(): ArrayList<String> = ArrayList(pictures)
}
