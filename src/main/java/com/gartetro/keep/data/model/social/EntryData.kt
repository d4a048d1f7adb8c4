/*
 * Models a social entry whose numeric contentType drives the derived flags. isArticle matches the
 * article constant, isVideo also needs a non-blank video URL, and contentTypeName maps the type to
 * a label. Outside code can read most fields but can change only likesCount, liked and
 * commentsCount.
 */
package com.gartetro.keep.data.model.social

import com.gartetro.keep.data.model.social.SocialCommentsEntity.Comments
import com.gartetro.keep.data.model.social.SocialEntity.Author

/* 社交 model */
class EntryData {
    val id = ""

    var source: String? = null
        private set

    var related: List<EntryData>? = null
        private set

    var lastOrderValue: String? = null
        private set

    var likesCount: Int = 0

    var liked: Boolean = false

    var commentsCount: Int = 0

    var viewCount: Int = 0
        private set

    private var clickCount: Int = 0

    var title: String? = null
        private set

    var text: String? = null
        private set

    var contentType: Int = 0
        private set

    var trainingDetail: TrainingDetail? = null
        private set

    var relation: Int? = null
        private set

    var comments: List<Comments>? = null
        private set

    private var content: String? = null

    var videoInfo: Video? = null
        private set

    var schema: String? = null
        private set

    var author: Author? = null
        private set

    var pictures: List<String>? = null
        private set

    var createTime: String? = null
        private set

    val isArticle: Boolean
        get() = CONTENT_TYPE_ARTICLE == contentType

    /**
     * With contentType 8 but a missing or blank URL, this is false, yet contentTypeName still
     * reports "video".
     */
    val isVideo: Boolean
        get() = hasVideo() && CONTENT_TYPE_VIDEO == contentType

    val contentTypeName: String
        get() = when (contentType) {
            CONTENT_TYPE_ARTICLE -> "article"
            CONTENT_TYPE_VIDEO -> "video"
            else -> "entry"
        }

    /**
     * Null when pictures is null or empty.
     */
    val firstPicture: String?
        get() = pictures?.firstOrNull()

    fun hasVideo(): Boolean {
        // A null videoInfo or url falls through the elvis to false, and a whitespace-only URL
        // counts as absent.
        return videoInfo?.url?.isNotBlank() ?: false
    }

    companion object {

        // entry 内容类型
        private const val CONTENT_TYPE_VIDEO = 8
        private const val CONTENT_TYPE_ARTICLE = 16
    }
}
