/*
 * Lists followers: pull-to-refresh and paging go to the shared view model's follower calls, and
 * its follower data fills the list.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

class FansListFragment : RelationListFragment() {

    override fun refresh() {
        viewModel.refreshFollowers()
    }

    override fun loadMore() {
        viewModel.loadMoreFollowers()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        viewModel.getFollowersData().observe(this, Observer {
            when {
                // A success with no list returns early and leaves the list untouched; an error
                // only calls stopRefreshing.
                it.isSuccess -> onUsersLoaded(it.data?.data?.list ?: return@Observer)
                it.isError -> stopRefreshing()
            }
        })
    }

}
