/*
 * Turns one fetched entry into the ordered row list for the detail screen. The list starts with a
 * description row, then related rows under a header if there are any. A likes header follows,
 * carrying the count and a link to the like list. Last comes a comments header, followed by either
 * an empty placeholder or up to three comments plus a link to the full list.
 */
package com.gartetro.social.timeline.detail

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.social.R
import com.gartetro.social.timeline.detail.model.EntryCommentModel
import com.gartetro.social.timeline.detail.model.EntryDescriptionModel
import com.gartetro.social.timeline.detail.model.EntrySectionModel
import com.gartetro.social.timeline.detail.model.RelatedEntryModel
import com.gartetro.social.timeline.detail.model.ViewCommentsModel
import com.gartetro.social.timeline.mvp.model.DetailCommentEmptyModel
import com.gartetro.social.timeline.mvp.model.ProfileModel
import com.gartetro.social.timeline.mvp.model.TimelineTextLayoutModel

fun EntryData.buildItems(): MutableList<ItemModel> {
    val entryData = this
    val items = mutableListOf<ItemModel>()
    items.add(entryData.buildDescriptionModel())
    val related = entryData.related
    if (!related.isNullOrEmpty()) {
        items.add(EntrySectionModel(R.string.related))
        related.forEach {
            items.add(RelatedEntryModel(it))
        }
    }
    items.add(EntrySectionModel(R.string.likes).apply {
        entryId = entryData.id
        countText = entryData.likesCount.toString()
        schema = SchemaRouter.buildEntryLikeListUri(entryData.id)
    })
    items.add(EntrySectionModel(R.string.comments, false))
    val comment = entryData.comments
    if (comment.isNullOrEmpty()) {
        items.add(DetailCommentEmptyModel())
    } else {
        // Only the first three comments are shown inline.
        comment.take(3).forEach {
            items.add(
                EntryCommentModel(it)
            )
        }
        // Uses the server's commentsCount rather than the list size, so with 5 counted but 2
        // returned the link still appears, while exactly 3 gives no link.
        if (entryData.commentsCount > 3) {
            items.add(ViewCommentsModel(entryData.id, entryData.author?.id))
        }
    }
    return items
}

/**
 * Source and its link stay null for entries without videoInfo; EntryDescriptionPresenter later
 * appends that source to the text.
 */
fun EntryData.buildDescriptionModel(): EntryDescriptionModel {
    val entryData = this
    return EntryDescriptionModel().apply {
        title = entryData.title
        source = entryData.videoInfo?.source
        profileModel = ProfileModel(entryData)
        textLayoutModel = TimelineTextLayoutModel(entryData.text)
        sourceSchema = entryData.videoInfo?.sourceSchema
    }
}
