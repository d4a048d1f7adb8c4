/*
 * Turns a timeline entry into a video list item: it copies the entry's id, first picture, title,
 * author, view count and schema into fields. It also copies the entry's video info into the
 * properties inherited from Video.
 */
package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.model.social.SocialEntity.Author
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.keep.data.model.social.Video

open class VideoModel(data: EntryData) : Video(), ItemModel {
    private val entryId = data.id

    val tags = data.pictures?.firstOrNull()

    val content = data.title

    val author: Author? = data.author

    val type = data.viewCount

    val location = data.schema

    init {
        // Copy the entry's video info into this model
        with(data.videoInfo) {
            // When the entry has no video info, url, duration, cover, width and height stay as
            // Video set them.
            if (this != null) {
                // The this@VideoModel qualifier is needed because inside with the bare names
                // resolve to the video info's own properties.
                this@VideoModel.url = url
                this@VideoModel.duration = duration
                this@VideoModel.cover = cover
                this@VideoModel.width = width
                this@VideoModel.height = height
            }
        }
    }

}
