/*
 * Shows one friend-ranking list, by training time or by steps, for this week or not, as chosen by
 * the tab_key and week+key arguments, with delete and invite actions. setupAdapter decides the
 * ranking type, and initPresenter passes it to the presenter. A delete goes from the adapter's
 * listener to the presenter, which calls removeSelectedFriend once the request succeeds.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.mvp.MvpListFragment
import com.gartetro.keep.data.model.social.FriendList
import com.gartetro.keep.featurebase.R
import kotlinx.android.synthetic.main.fragment_friend_list.*

@Page
class FriendListFragment : MvpListFragment<FriendList.Friend, FriendRankHolder>(),
    FriendRankHolder.OnDeleteListener {

    private lateinit var friendsRankingListPresenter : FriendsRankingListPresenter

    // The position stored by onDelete and used when the delete succeeds; -1 means no delete has
    // been requested.
    private var selectedPosition = -1
    private var isTrainingTime = true

    override fun onDelete(friendUserId: String, position: Int) {
        selectedPosition = position
        friendsRankingListPresenter.deleteFriend(friendUserId)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_list
    }

    override fun setupAdapter() {
        val tabKey = arguments?.getString("tab_key")
        isTrainingTime = TextUtils.equals(tabKey, FriendRankTabView.TabType.TRAINING_TIME.name)
        adapter = FriendsRankingListAdapter(this, isTrainingTime)
    }

    override fun initPresenter() {
        val arg = arguments
        // Relies on isTrainingTime already being set by setupAdapter; otherwise the default true
        // would be passed.
        val isThisWeek = TextUtils.equals(arg?.getString("week+key"), FriendRankFragment.TabType.THIS_WEEK.name)
        presenter = FriendsRankingListPresenter(activity!!, this, isTrainingTime, isThisWeek)
        friendsRankingListPresenter = presenter as FriendsRankingListPresenter
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        addFriendsButton.setOnClickListener { friendsRankingListPresenter.openInviteFriends() }
    }

    override fun onDataSet(dataList: List<FriendList.Friend>?, forceRefresh: Boolean, canLoadMore: Boolean) {
        super.onDataSet(dataList, forceRefresh, canLoadMore)
        // The empty view is updated only on a full refresh, because a page appended by load-more
        // says nothing about whether the whole list is empty.
        if (forceRefresh) {
            followEmptyView.visibility = if (dataList.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }


    fun removeSelectedFriend() {
        if (selectedPosition != -1 && adapter.removeItem(selectedPosition)) {
            adapter.refreshRange(0, adapter.dataCount() - 1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
