/*
 * Hosts an entry's comment list and comment input, wiring a CommentsAdapter and CommentsPresenter
 * to a refreshable, paged recycler view. initView injects route parameters before it creates the
 * presenter, so the presenter receives the injected entry id; the first load happens later in
 * loadData. The presenter calls back into the public methods here to stop spinners, turn load-more
 * on or off, show the empty view and reset the input. Reply and delete actions from the adapter
 * and the input view reach the presenter through OnEntryActionCallback.
 */
package com.gartetro.social.timeline.article

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.social.R
import com.gartetro.social.timeline.callback.OnEntryActionCallback
import kotlinx.android.synthetic.main.fragment_comments_layout.view.*

@Route("keepintl://comments")
class CommentsFragment : LazyFragment(), OnEntryActionCallback {

    private lateinit var presenter: CommentsPresenter

    private lateinit var adapter: CommentsAdapter

    // Field names are looked up by the generated param injector.
    @InjectParam(key = "entry_id")
    private var c: String = ""

    @InjectParam(key = "userId")
    private var d: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_comments_layout
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Must come before the presenter is built, since the presenter takes c at construction.
        Router.injectParams(this)
        initTitleBar()
        adapter = CommentsAdapter()
        adapter.setOnEntryActionCallback(this)
        presenter = CommentsPresenter(c, adapter, this)

        requireView().recyclerView.setCanRefresh(true)
        requireView().recyclerView.setCanLoadMore(true)
        requireView().recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().recyclerView.setAdapter(adapter)
        requireView().recyclerView.setLoadMoreListener { presenter.loadMoreComments()}
        // Pull-to-refresh reloads from the first page through getEntryId, which returns c.
        requireView().recyclerView.setOnPullRefreshListener { presenter.loadComments(getEntryId()) }
        requireView().commentView.setSocialClickListener(this)
    }

    private fun initTitleBar() {
        requireView().actionBar.leftIcon.setOnClickListener { activity?.finish() }
    }

    override fun loadData() {
        presenter.loadComments(c)
    }

    fun getEntryId(): String {
        return c
    }

    // The presenter passes its refreshing flag: true ends a pull-to-refresh, false ends a
    // load-more.
    fun finishRefreshing(status: Boolean) {
        if (status) {
            requireView().recyclerView.stopRefresh()
        } else {
            requireView().recyclerView.stopLoadMore()
        }
    }

    override fun onEntryReply(content: String) {
        presenter.postComment(c, d, content)
    }

    // Deletion goes through onEntryAction instead, so this callback does nothing.
    override fun onEntryRemoved(id: String?) {}

    // The position is kept by the presenter so that a successful delete removes that row.
    override fun onEntryAction(commentId: String, position: Int) {
        presenter.handleCommentAction(c, commentId, position)
    }

    // Load-more is switched off once a page reports that it is the last one.
    fun setLastPage(isLastPage: Boolean) {
        requireView().recyclerView.setCanLoadMore(!isLastPage)
    }

    fun scrollToTop() {
        requireView().recyclerView.recyclerView.scrollToPosition(0)
    }

    // After a comment is posted, the input is cleared and then enabled again through
    // enableCommentInput.
    fun resetCommentInput() {
        requireView().commentView.clearInput()
        enableCommentInput()
    }

    fun enableCommentInput() {
        requireView().commentView.enableInput()
    }

    fun showEmptyView(isEmpty: Boolean) {
        requireView().emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
