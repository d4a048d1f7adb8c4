package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.keep.data.model.social.SocialCommentsEntity.Comments
import com.gartetro.social.timeline.detail.model.EntryInfoModel

/**
 * The like and comment bar under a post: the entry's like, comment and share state and the
 * comments previewed under it, both changed in place as likes and comments sync.
 */
class TimelineActionModel(val entry: EntryData) : ItemModel {
    val entryInfo = EntryInfoModel(entry)

    var comments: MutableList<Comments>? = entry.comments?.toMutableList()
}
