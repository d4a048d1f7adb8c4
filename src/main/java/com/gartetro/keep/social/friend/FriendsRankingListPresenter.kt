/*
 * Drives a FriendListFragment's ranking list from FriendRankViewModel and handles friend deletion
 * through DeleteFriendViewModel. attachView must run before refresh or deleteFriend, because it
 * creates both view models and subscribes to their results. refresh records whether this is a full
 * reload. Each ranking response then reaches the view with that flag as its refresh argument, and
 * a successful delete tells the fragment to drop its selected row.
 */
package com.gartetro.keep.social.friend

import android.content.Context
import androidx.lifecycle.Observer
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.mvp.MvpPresenter
import com.gartetro.keep.commonui.mvp.MvpView
import com.gartetro.keep.data.model.social.FriendList
import com.gartetro.keep.social.invite.AddFriendsFragment
import com.gartetro.keep.utils.ActivityNavigator

internal class FriendsRankingListPresenter(private val context: Context,
                                           private val fragment: FriendListFragment,
                                           private val isTrainingTime: Boolean,
                                           private val isThisWeek: Boolean)
    : MvpPresenter<FriendList.Friend> {
    private lateinit var view: MvpView<in FriendList.Friend>
    private var loadEnabled = true

    private lateinit var viewModel: FriendRankViewModel
    private lateinit var deleteViewModel: DeleteFriendViewModel

    override fun attachView(view: MvpView<in FriendList.Friend>) {
        this.view = view
        // Only rankingResult or stepResult is observed, whichever matches isTrainingTime.
        viewModel = FriendRankViewModel()
        (if (isTrainingTime) viewModel.rankingResult else viewModel.stepResult).observe(view.getLifecycleOwner(), Observer {
            if (it != null) {
                when {
                    it.status == Resource.STATUS_SUCCESS -> {
                        // The userId of the last entry is kept in the view model for the next
                        // request; an empty or missing list leaves hasMore false and userId empty.
                        var userId = ""
                        val list = it.data?.list
                        var hasMore = false
                        if (it.data != null && list != null) {
                            hasMore = list.isNotEmpty()
                            if (hasMore) {
                                userId = list.last().userId
                            }
                        }
                        // On a full reload that returned entries, an empty Friend is inserted at
                        // index 0 of the received list itself, so the view gets one extra row
                        // first.
                        if (list is ArrayList<*> && loadEnabled && list.isNotEmpty()) {
                            list.add(0, FriendList.Friend())
                        }
                        viewModel.userId = userId
                        view.onDataSet(list, loadEnabled, hasMore)
                    }
                    it.status == Resource.STATUS_ERROR -> {
                        viewModel.userId = null
                        view.onDataSet(null, loadEnabled, false)

                    }
                }
            }
        })
        deleteViewModel = DeleteFriendViewModel()
        deleteViewModel.result.observe(view.getLifecycleOwner(), Observer {
            if (it?.isSuccess == true) {
                removeSelectedFriend()
            }
        })
    }

    private fun removeSelectedFriend() {
        fragment.removeSelectedFriend()
    }

    override fun refresh(loadEnabled: Boolean) {
        this.loadEnabled = loadEnabled
        if (loadEnabled) {
            // Clearing userId, which is stored as an empty string, makes the next request start
            // without the previous page's last user.
            viewModel.userId = null
        }
        viewModel.loadData(isTrainingTime, isThisWeek)
    }

    fun openInviteFriends() {
        ActivityNavigator.startContainer(context, AddFriendsFragment::class.java)
    }

    fun deleteFriend(userId: String) {
        deleteViewModel.deleteFriend(userId)
    }
}
