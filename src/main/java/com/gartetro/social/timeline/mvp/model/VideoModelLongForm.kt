package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.data.model.social.EntryData

/**
 * A video entry shown on its own, as a whole row, rather than as the media of a post.
 */
class VideoModelLongForm(data: EntryData) : VideoModel(data)
