package com.gartetro.keep.data.model.social

/**
 * The video of a feed entry: its url, cover picture, length and frame size.
 */
open class Video {
    var url: String? = null

    var duration: Int = 0

    var cover: String? = null

    var width: Int = 0

    var height: Int = 0
}
