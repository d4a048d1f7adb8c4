/*
 * Binds a ProfileModel to the head view of a post: the avatar and name come from the entry's
 * author, and the creation time is formatted by TimelineDateUtils. Each field is set even when the
 * author or time is missing, so a reused row takes the new values, including null, instead of
 * keeping the previous entry's.
 */
package com.gartetro.social.timeline.mvp.presenter

import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.social.timeline.mvp.model.ProfileModel
import com.gartetro.social.timeline.mvp.view.TimelineProfileView
import com.gartetro.social.timeline.utils.TimelineDateUtils

/**
 * The head of a post: the author's avatar and name and when it was posted.
 */
class ProfilePresenter(view: TimelineProfileView) : BasePresenter<ProfileModel, TimelineProfileView>(view) {

    override fun bind(model: ProfileModel, position: Int, payloads: List<Any>?) {
        super.bind(model, position, payloads)
        val author = model.entry.author
        // A missing author id is passed as an empty string.
        itemView.userIcon?.loadAvatar(author?.id ?: "", author?.avatar, author?.name)
        itemView.name?.text = author?.name
        itemView.time?.text = model.entry.createTime?.let { TimelineDateUtils.formatTimelineDate(itemView.context, it) }
    }
}
