/*
 * Drives the entry action bar's comment, like and share buttons. Listeners are set once in init,
 * but every action reads entryInfo. That stays null until bind receives a model, so taps before
 * that do nothing. bind redraws the like icon, like count and comment count, and a null model
 * rebinds the last one kept.
 */
package com.gartetro.social.timeline.detail.presenter

import android.app.Activity
import android.content.Context
import com.gartetro.keep.common.ContextUtils
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils
import com.gartetro.social.R
import com.gartetro.social.timeline.detail.model.EntryInfoModel
import com.gartetro.social.timeline.viewmodel.LikeAndCommentsViewModel

class EntryActionPresenter(private val actionView: EntryActionView) {
    private var entryInfo: EntryInfoModel? = null

    private val likeAndCommentsViewModel = LikeAndCommentsViewModel()

    init {
        actionView.addCommentsButton?.setOnClickListener {
            openComments(it.context)
            trackEvent("entry_comment")
        }
        actionView.commentsButton?.setOnClickListener {
            openComments(it.context)
        }
        actionView.likesButton?.setOnClickListener {
            like()
        }
        actionView.shareButton?.setOnClickListener {
            // Share is skipped when no entry is bound or the view's context yields no Activity.
            val builder = buildShareBuilder() ?: return@setOnClickListener
            ShareUtils.share(it.context, builder)
            trackEvent("entry_share")
        }
    }

    private fun buildShareBuilder(): ShareUtils.Builder? {
        val info = entryInfo ?: return null
        val act = ContextUtils.findActivity(actionView.context) ?: return null
        // Types 8 and 16 share the entry title held in content; others use a formatted sentence
        // with the author's name, empty when the author is missing.
        val text = when (info.type) {
            8 -> info.content
            16 -> info.content
            else -> act.getString(R.string.post_sent_check_it, info.author?.name ?: "")
        }
        return ShareUtils.Builder(act as Activity)
            .setDescription(text)
            .setUrl(info.url)
            .setLogParams(
                ShareLogParams.Builder()
                    .setSubjectType("entry")
                    .build()
            )
    }

    private fun openComments(context: Context) {
        val info = entryInfo
        val entryId = info?.entryId
        // Nothing opens while no entry is bound or its id is blank.
        if (!entryId.isNullOrBlank()) {
            SchemaRouter.openComments(
                context,
                entryId,
                info?.author?.id
            )
        }

    }

    private fun like() {
        val info = entryInfo ?: return
        // Only an unliked entry sends a like, with a missing author id sent as an empty string;
        // liked and likeCount are not changed here, so the button changes only on a later bind.
        if (!info.liked) {
            likeAndCommentsViewModel.thumbUp(info.entryId, info.author?.id ?: "", info.likeCount)
            trackEvent("entry_kudo")
        }
    }

    private fun trackEvent(name: String) {
        // Events are dropped while no entry is bound; each carries the entry id and
        // contentTypeName under type.
        val info = entryInfo ?: return
        val map = HashMap<String, Any>()
        map["entry_id"] = info.entryId
        map["type"] = info.shareText
        AnalyticsTracker.track(name, map)
    }

    fun bind(model: EntryInfoModel?) {
        if (model != null) {
            this.entryInfo = model
        }
        val info = this.entryInfo ?: return

        updateLikeView(info)
        actionView.commentsButton?.text = "${info.commentCount}"
    }

    private fun updateLikeView(model: EntryInfoModel) {
        val drawableId =
            if (model.liked) R.drawable.ic_activity_like_press else R.drawable.ic_activity_like
        actionView.likesButton?.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
        actionView.likesButton?.text = "${model.likeCount}"
    }
}
