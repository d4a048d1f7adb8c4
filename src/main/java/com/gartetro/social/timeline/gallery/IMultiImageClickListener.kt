package com.gartetro.social.timeline.gallery

/**
 * Hears taps on the pictures of a multi-picture post; a tap on a picture opens the gallery.
 */
interface IMultiImageClickListener {
    fun openGallery()

    fun onImageClick() {
        openGallery()
    }
}
