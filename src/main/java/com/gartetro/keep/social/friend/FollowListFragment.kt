/*
 * Lists followed users: pull-to-refresh and paging go to the shared view model's following calls,
 * and its following data fills the list.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

class FollowListFragment : RelationListFragment() {

    override fun refresh() {
        viewModel.refreshFollowings()
    }

    override fun loadMore() {
        viewModel.loadMoreFollowings()

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        viewModel.getFollowingsData().observe(this, Observer {
            when {
                // A success with no list returns early and leaves the list untouched; an error
                // only calls stopRefreshing.
                it.isSuccess -> onUsersLoaded(it.data?.data?.list ?: return@Observer)
                it.isError -> stopRefreshing()
            }
        })
    }

}
