/*
 * Snapshots an entry for the action bar at construction, with liked, like count and comment count
 * as vars. The share url checks article first, then video, else entries/, so an article with a
 * video gets article?id=<id>.
 */
package com.gartetro.social.timeline.detail.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.model.social.EntryData

class EntryInfoModel(entryData: EntryData) : ItemModel {

    private val baseUrl = UrlConfig.getShowUrl()

    val entryId = entryData.id

    val author = entryData.author

    val content = entryData.title

    val url = if (entryData.isArticle)
            baseUrl + "article?id=" + entryId
        else if (entryData.hasVideo())
            baseUrl + "video?id=" + entryId
        else
            baseUrl + "entries/" + entryId

    var liked = entryData.liked

    var likeCount = entryData.likesCount

    var commentCount = entryData.commentsCount

    val type = entryData.contentType

    val shareText = entryData.contentTypeName
}
