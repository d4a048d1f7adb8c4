package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel

/**
 * The pictures of a post with more than one, shown as pages; clickable opens them in the gallery.
 */
class ImageViewPagerModel(val pictures: List<String>, val source: String?, val clickable: Boolean, val entryId: String) : ItemModel {
    /** One page per picture. */
    val imageModels: List<SingleImageModel> = pictures.map { SingleImageModel(it, source, clickable, entryId) }
}
