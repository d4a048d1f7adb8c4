package com.gartetro.social.timeline.mvp.model

/** One comment as the comments list shows it; isSelf when the signed-in user wrote it. */
data class DetailCommentModel(
        val userId: String?,
        val commentId: String?,
        val avatar: String?,
        val name: String?,
        val content: String?,
        val time: String?,
        val isSelf: Boolean)
