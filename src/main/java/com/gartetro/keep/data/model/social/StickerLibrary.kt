/*
 * Describes one sticker library: name, cover and photo list, all nullable.
 */
package com.gartetro.keep.data.model.social

class StickerLibrary {
    var name: String? = null
    var photos: List<String>? = null
    var cover: String? = null
}
