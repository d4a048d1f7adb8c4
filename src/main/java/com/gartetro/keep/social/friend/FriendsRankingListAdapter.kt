package com.gartetro.keep.social.friend

import android.view.ViewGroup
import com.gartetro.keep.commonui.mvp.MvpAdapter
import com.gartetro.keep.data.model.social.FriendList

/**
 * The ranking rows: the first row describes the ranking, each next one is a friend with their rank
 * (the row's position), training time or steps.
 */
class FriendsRankingListAdapter(private val listener: FriendRankHolder.OnDeleteListener,
                                private val isTrainingTime: Boolean) : MvpAdapter<FriendList.Friend, FriendRankHolder>() {

    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FriendRankHolder(listener, parent, isTrainingTime, viewType == 1)
}
