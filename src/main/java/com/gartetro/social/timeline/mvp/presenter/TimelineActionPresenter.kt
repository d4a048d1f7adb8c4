/*
 * Binds a feed item's action row. It passes the entry info to EntryActionPresenter, shows up to
 * two comment previews with a "view all" link, and loads the signed-in user's avatar. While the
 * view is attached to a window, the presenter listens to FeedSyncRepository for like and comment
 * changes on the bound entry. It writes those changes into the model in place and then redraws.
 * registeredEntryId keeps the id used at registration, so removal uses the same key.
 */
package com.gartetro.social.timeline.mvp.presenter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.BindHolder
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.data.model.social.SocialEntity.Author
import com.gartetro.keep.data.model.social.SocialCommentsEntity.Comments as Comment
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.span.SpanItem
import com.gartetro.keep.span.buildSpannedText
import com.gartetro.social.R
import com.gartetro.social.data.EntryCommentState
import com.gartetro.social.data.EntryCommentSyncListener
import com.gartetro.social.data.EntryLikeState
import com.gartetro.social.data.EntryLikeSyncListener
import com.gartetro.social.data.FeedSyncRepository
import com.gartetro.social.timeline.detail.presenter.EntryActionPresenter
import com.gartetro.social.timeline.mvp.model.TimelineActionModel
import com.gartetro.social.timeline.utils.TimelineDateUtils
import com.gartetro.social.timeline.mvp.view.TimelineActionView

class TimelineActionPresenter(
        itemView: TimelineActionView,
        private val feedSyncRepository: FeedSyncRepository
) : BasePresenter<TimelineActionModel, TimelineActionView>(itemView), EntryLikeSyncListener, EntryCommentSyncListener {

    /**
     * Author names and links are drawn in activeColor, and comment text in inactiveColor.
     */
    private val activeColor = Color.parseColor("#24C789")
    private val inactiveColor = Color.parseColor("#666666")
    /**
     * Set when listeners are added on attach and cleared on detach, so it holds a value only while
     * listeners are registered.
     */
    private var registeredEntryId: String? = null

    init {
        // Listener lifetime follows window attachment, so a recycled row stops receiving updates
        // once it is detached.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {
                unregisterListeners()
            }

            override fun onViewAttachedToWindow(v: View?) {
                registerListeners()
            }
        })
    }

    /**
     * Created in onViewCreated, so bind calls made before that skip the action-row binding.
     */
    private var entryActionPresenter: EntryActionPresenter? = null

    override fun onViewCreated(holder: BindHolder<in TimelineActionModel, TimelineActionView>, view: View) {
        this.entryActionPresenter = EntryActionPresenter(itemView)
    }

    override fun bind(data: TimelineActionModel, position: Int, payloads: MutableList<Any>?) {
        super.bind(data, position, payloads)
        entryActionPresenter?.bind(data.entryInfo)
        showComments(data.comments)

        // The avatar comes from the stored user preferences, not from any comment author.
        AvatarUtils.loadAvatar(itemView.findViewById<CircularImageView>(R.id.avatar), PreferenceManager.userInfoDataProvider.avatar, PreferenceManager.userInfoDataProvider.userName)
    }

    private fun registerListeners() {
        val entryId = model?.entryInfo?.entryId ?: ""
        registeredEntryId = entryId
        feedSyncRepository.addCommentListener(entryId, this)
        feedSyncRepository.addLikeListener(entryId, this)
    }

    private fun unregisterListeners() {
        // The saved id is used first because the model may have been rebound to another entry
        // while attached, and removal must use the key the listeners were added under.
        val entryId = registeredEntryId ?: model?.entryInfo?.entryId ?: ""
        registeredEntryId = null
        feedSyncRepository.removeLikeListener(entryId, this)
        feedSyncRepository.removeCommentListener(entryId, this)
    }

    /**
     * Writes into the model's entryInfo so a later rebind shows the new state, then redraws only
     * the action row.
     */
    override fun onLikeStateChanged(state: EntryLikeState) {
        model?.entryInfo?.let {
            it.liked = state.liked
            it.likeCount = state.likesCount
            entryActionPresenter?.bind(it)
        }
    }

    /**
     * state.count is applied as a delta: positive inserts a placeholder comment at the top,
     * otherwise the comment whose id matches state.id is removed.
     */
    override fun onCommentStateChanged(state: EntryCommentState) {
        if (state.count > 0) {
            model?.let { m ->
                if (m.comments.isNullOrEmpty()) {
                    m.comments = ArrayList()
                }
                m.comments?.let {
                    // The placeholder has empty text, so showComments does not render it.
                    val c = Comment().apply {
                        id = state.id
                        createTime = TimelineDateUtils.formatDefaultDate()
                        text = ""
                        author = with(PreferenceManager.userInfoDataProvider) {
                            Author(userId, userName, avatar)
                        }
                    }
                    it.add(0, c)
                }
            }
        } else {
            // indexOfFirst returns -1 when no comment matches, hence the check before removing.
            model?.comments?.indexOfFirst { it.id == state.id }?.let {
                if (it >= 0) {
                    model?.comments?.removeAt(it)
                }
            }
        }

        model?.entryInfo?.let {
            // For example, a count of 1 on 3 comments gives 4, and -1 gives 2.
            it.commentCount += state.count
            entryActionPresenter?.bind(it)
        }

        showComments(model?.comments)
    }

    /**
     * Hides the view for a null or empty list. Otherwise it turns the first two comments into
     * spans and shows the view.
     */
    private fun showComments(comments: List<Comment>?) {
        val commentsView = itemView.findViewById<TextView>(R.id.commentsContent)
        if (comments.isNullOrEmpty()) {
            commentsView.visibility = View.GONE
        } else {
            // comments
            val spanItems = mutableListOf<SpanItem>()
            // Comments with blank text are skipped entirely, and a blank author name leaves only
            // the text span. The index counts positions within take(2), so the second comment gets
            // a leading newline even when the first was skipped.
            comments.take(2).forEachIndexed { index, comment ->
                if (!comment.text.isNullOrBlank()) {
                    if (!comment.author?.name.isNullOrBlank()) {
                        val prefix = if (index == 0) "" else "\n"
                        spanItems.add(SpanItem("$prefix${comment.author?.name!!}: ", activeColor,
                                if (comment.author?.id.isNullOrBlank()) null else SchemaRouter.buildUserUri(comment.author?.id!!)))
                    }
                    spanItems.add(SpanItem(comment.text ?: "", inactiveColor))
                }
            }
            // view all
            model?.entryInfo?.let {
                // The link appears only above two comments; a commentCount of 5 appends a newline,
                // the view_all_comments string formatted with "5", and " >".
                if (it.commentCount > 2) {
                    val viewAll = "\n${itemView.context.getString(R.string.view_all_comments, it.commentCount.toString())} >"
                    spanItems.add(SpanItem(viewAll, activeColor,
                            SchemaRouter.buildCommentsUri(it.entryId!!, it.author?.id)))
                }
            }
            // build
            buildSpannedText(spanItems, commentsView)
            commentsView.visibility = View.VISIBLE
        }
    }
}
