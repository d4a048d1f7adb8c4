/*
 * Loads, pages, posts and deletes comments for the fragment, through two ViewModels scoped to that
 * fragment whose LiveData results are observed in init. A refreshing flag, set by loadComments and
 * cleared by loadMoreComments, decides whether a page replaces or extends the adapter's list and
 * which spinner the fragment stops. lastId from each non-empty page is the cursor for the next
 * load-more, and commentPosition holds the row a delete targets until its result arrives. A posted
 * comment is inserted locally from the account info rather than by reloading the list.
 */
package com.gartetro.social.timeline.article

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.data.model.social.SocialCommentsEntity
import com.gartetro.social.timeline.mvp.model.DetailCommentModel
import com.gartetro.social.timeline.utils.TimelineDateUtils
import com.gartetro.social.timeline.viewmodel.LikeAndCommentsViewModel
import com.gartetro.social.timeline.viewmodel.TimelineCommentsViewModel

class CommentsPresenter(private val entryId: String,
                        private val adapter: CommentsAdapter, val fragment: CommentsFragment) {

    /**
     * True after loadComments and false after loadMoreComments, read when the comments result
     * arrives.
     */
    private var refreshing: Boolean = false
    private val commentsViewModel: TimelineCommentsViewModel
    private val likeAndCommentsViewModel: LikeAndCommentsViewModel
    /**
     * Stays empty until the first non-empty page, so a load-more before then passes "".
     */
    private var lastId: String = ""
    /**
     * Remains -1 until handleCommentAction records a position.
     */
    private var commentPosition = -1
    private val currentUserId = KRouter.getService(AccountService::class.java)?.getUserId()
    /**
     * When meta or its userInfo is null, a successful post only re-enables the input and inserts
     * no row.
     */
    private val meta = KRouter.getService(AccountService::class.java)?.getAccountInfo()

    init {
        commentsViewModel = ViewModelProviders.of(fragment).get(TimelineCommentsViewModel::class.java)
        likeAndCommentsViewModel = ViewModelProviders.of(fragment).get(LikeAndCommentsViewModel::class.java)
        // finishRefreshing runs for every non-null resource, success or failure, so the spinner
        // always stops; page data is applied only on success.
        commentsViewModel.comments.observe(fragment, Observer {
            resource ->
            resource?.let {
                if (it.isSuccess())
                    it.data?.let {
                        data ->
                        applyEntityData(data)
                    }
                fragment.finishRefreshing(refreshing)
            }
        })
        // A failed post re-enables the input so the user can send again; a success inserts the new
        // comment locally.
        likeAndCommentsViewModel.commentsResult.observe(fragment, Observer {
            it?.let {
                if (it.isSuccess())
                    it.data?.let { data ->
                        addComment(data.commentId)
                    }
                else
                    fragment.enableCommentInput()
            }
        })
        // A row is removed only when the resource succeeds and its data reports isOk; in every
        // other case the list is left unchanged.
        likeAndCommentsViewModel.deleteCommentResult.observe(fragment, Observer {
            it?.let {
                if (it.isSuccess()) {
                    it.data?.let {
                        if (it.isOk())
                            updateSelectedComment()
                    }
                }
            }
        })
        // The empty view follows the adapter's count, shown whenever the count is 0 or less.
        adapter.setOnDataCountChangedListener { fragment.showEmptyView(it <= 0) }
    }

    private fun updateSelectedComment() {
        adapter.removeComment(commentPosition)
    }

    private fun addComment(id: String) {
        if (meta != null && meta.userInfo != null) {
            meta.userInfo.let {
                // The new row gets the returned comment id, the text held by
                // likeAndCommentsViewModel, the current date and true for an own comment.
                val model = DetailCommentModel(it.id, id, it.avatar, joinNames(it.firstName, it.lastName), likeAndCommentsViewModel.commentText, TimelineDateUtils.formatDefaultDate(), true)
                adapter.insertComment(model)
                fragment.resetCommentInput()
                fragment.scrollToTop()
            }
        } else
            fragment.enableCommentInput()

    }

    /**
     * A null comment list changes nothing. An empty page leaves lastId and the last-page state
     * unchanged; on refresh, for example, 0 comments gives status true, which shows the empty view
     * and sets an empty list.
     */
    private fun applyEntityData(entity: SocialCommentsEntity) {
        entity.data?.comments?.apply {
            val status = this.isEmpty()
            if (!status) {
                lastId = entity.data.lastId
                fragment.setLastPage(entity.data.isLastPage)
            }
            val commentModels = buildCommentModels(this)
            if (refreshing) {
                fragment.showEmptyView(status)
                adapter.setComments(commentModels)
            } else adapter.appendComments(commentModels)
        }

    }

    /**
     * A comment is marked as the user's own when its author id equals currentUserId.
     */
    private fun buildCommentModels(list: MutableList<SocialCommentsEntity.Comments>): MutableList<DetailCommentModel> {
        val commentModels = mutableListOf<DetailCommentModel>()
        list.forEach {
            // Comments without an author are skipped.
            val author = it.author
            if (author != null) {
                commentModels.add(DetailCommentModel(author.id, it.id, author.avatar, author.name, it.text, it.createTime, TextUtils.equals(currentUserId, author.id)))
            }
        }
        return commentModels
    }

    fun loadComments(entryId: String) {
        refreshing = true
        commentsViewModel.loadComments(entryId)
    }

    fun loadMoreComments() {
        refreshing = false
        // Paging passes the lastId cursor from the previous page, not the entry id.
        commentsViewModel.loadReplies(lastId)
    }

    fun postComment(entryId: String, userId: String, content: String?) {
        likeAndCommentsViewModel.postComment(entryId, userId, content)
    }

    fun handleCommentAction(entryId: String, commentId: String, position: Int) {
        // The position is stored before the request because the delete result carries no row
        // index.
        commentPosition = position
        likeAndCommentsViewModel.deleteComment(entryId, commentId)
    }

    /**
     * Example: ("Ann", "Lee") gives "Ann Lee", (null, "") gives "", and ("Ann", null) gives "Ann "
     * with a trailing space.
     */
    private fun joinNames(first: String?, last: String?): String {
        return if ((first.isNullOrEmpty())) {
            if (last.isNullOrEmpty()) ""
            else "${first.orEmpty()} ${last.orEmpty()}"
        } else
            "${first.orEmpty()} ${last.orEmpty()}"
    }

}
