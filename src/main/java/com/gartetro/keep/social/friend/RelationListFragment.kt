/*
 * Base screen for a paged list of related users. Subclasses implement refresh and loadMore and
 * pass each fetched page to onUsersLoaded. initView must run before the list is used: it gets the
 * view model scoped to the host activity, so fragments in that activity share one
 * FriendListViewModel, and it attaches the adapter and paging listeners. A follow toggle goes
 * through the view model, and the returned user replaces its row in the adapter.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.LoadMoreListener
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.PullRefreshListener
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.data.model.social.RelationUser
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.schema.SchemaRouter
import kotlinx.android.synthetic.main.fragment_relation_list.*

abstract class RelationListFragment : BaseFragment() {

    protected lateinit var viewModel: FriendListViewModel
    // Created with the fragment instance, with row taps and action-button taps routed to the two
    // open handlers below.
    private val adapter: RelationUserAdapter<RelationUser> =
        RelationUserAdapter(
            this::onItemClick, this::onItemActionButtonClick)

    override fun getLayoutId(): Int = R.layout.fragment_relation_list

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // activity!! throws if the fragment is not attached when initView runs.
        viewModel = ViewModelProviders.of(activity!!).get(FriendListViewModel::class.java)
        relationList.setLayoutManager(LinearLayoutManager(context))
        setupAdapter(relationList)
        relationList.setCanLoadMore(true)
        relationList.setLoadMoreListener(object : LoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }
        })
        relationList.setOnPullRefreshListener(object : PullRefreshListener {
                    override fun onRefresh() {
                        // Clearing first makes onUsersLoaded treat the next page as a fresh list.
                        // Load-more is turned back on because an earlier empty page may have
                        // switched it off.
                        adapter.setData(emptyList())
                        refresh()
                        relationList.setCanLoadMore(true)
                    }
                })
    }
    // Lets a subclass end both the refresh and load-more spinners when it has no page to deliver.
    protected fun stopRefreshing() {
        relationList.stopRefresh()
        relationList.stopLoadMore()
    }

    open fun setupAdapter(recyclerView: PullRecyclerView) {
        recyclerView.setAdapter(adapter)
    }

    // A non-empty page either fills an empty adapter, hiding the empty view, or is appended. An
    // empty page stops further load-more calls. The empty view shows only if the adapter still
    // holds nothing afterwards, for example when the first page has zero users.
    protected fun onUsersLoaded(users: List<RelationUser>) {
        if (users.isNotEmpty()) {
            if (adapter.isDataEmpty()) {
                hideEmptyView()
                adapter.setData(users)
            } else {
                adapter.addData(users)
            }
        } else {
            relationList.setCanLoadMore(false)
        }
        if (adapter.isDataEmpty()) {
            showEmptyView()
        }
        relationList.stopRefresh()
        relationList.stopLoadMore()
    }

    abstract fun refresh()

    abstract fun loadMore()

    private fun showEmptyView(){
        emptyView.visibility=View.VISIBLE
        relationList.visibility=View.GONE
    }

    private fun  hideEmptyView(){
        emptyView.visibility=View.GONE
        relationList.visibility=View.VISIBLE
    }

    open fun onItemClick(user: RelationUser) {
        context?.let {
            // Rows with a null or empty user id, and taps while there is no context, do nothing.
            if(!user.userId.isNullOrEmpty()){
                SchemaRouter.openUser(it,user.userId!!)

            }
        }
    }

    open fun onItemActionButtonClick(user: RelationUser) {
        // Relations 1 and 3 ask for confirmation first; any other value toggles at once.
        when (user.relation) {
            1, 3 -> {
                showUnfollowDialog(user)
            }
            else -> {
                updateRelation(user)
            }
        }
    }

    private fun showUnfollowDialog(user: RelationUser) {
        // context!! throws if the fragment is detached when the button is tapped. Only the confirm
        // action runs updateRelation.
        CustomDialog.Builder(context!!)
            .contentRes(R.string.unfollow_friend_alert)
            .mainActionRes(R.string.confirm)
            .secondaryActionRes(R.string.cancel)
            .mainActionListenerBuilder(
                object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        updateRelation(user)
                    }
                }
            ).showLoading()
    }



    private fun updateRelation(relationUser: RelationUser) {
        // Each call adds a new observer tied to this fragment's lifecycle, and every user it emits
        // updates the matching row.
        viewModel.toggleFollow(relationUser, "normal").observe(this, Observer(this::onRelationUpdated))
    }

    private fun onRelationUpdated(user: RelationUser) {
        adapter.updateUser(user)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
