package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel

/**
 * The one picture of a post; clickable opens it in the gallery.
 */
class SingleImageModel(val imageUrl: String, val source: String?, val clickable: Boolean, val entryId: String) : ItemModel
