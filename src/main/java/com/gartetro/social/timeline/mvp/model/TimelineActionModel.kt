package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.model.social.EntryData

/**
 * The like and comment bar under a post.
 */
class TimelineActionModel(val entry: EntryData) : ItemModel
