package com.gartetro.camera.data.media

/**
 * An album of the device's pictures: its folder's name (or all pictures) and the pictures' paths,
 * newest first.
 */
class MediaBucket(val name: String, val items: List<String>)
