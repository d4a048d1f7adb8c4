package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.model.social.EntryData

/**
 * The head of a post: its author and when it was posted.
 */
class ProfileModel(val entry: EntryData) : ItemModel
