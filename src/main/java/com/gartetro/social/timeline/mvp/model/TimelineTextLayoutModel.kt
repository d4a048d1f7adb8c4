package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel

/**
 * The text of a post.
 */
class TimelineTextLayoutModel(val text: String?) : ItemModel
