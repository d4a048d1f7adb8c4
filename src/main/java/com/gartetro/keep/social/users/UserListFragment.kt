/*
 * One list screen, reached from two route URIs, that shows a user's friends, an entry's likers or
 * a workout's users. onCreate reads the ids, and initPresenter picks the source by which id is set
 * and builds a UserListPresenter with that id. The adapter's follow action goes through
 * updateRelationHandler to FriendListViewModel, and the returned relation updates that row.
 */
package com.gartetro.keep.social.users

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.mvp.MvpListFragment
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.model.social.RelationUser
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.social.friend.FriendListViewModel
import com.gartetro.keep.social.invite.InviteFriendAdapter
import com.gartetro.keep.social.invite.InviteFriendViewHolder

@Route("keepintl://user/list/:lastPathId", "keepintl://entry/like/list")
class UserListFragment : MvpListFragment<User, InviteFriendViewHolder>() {

    private var lastPathId: String? = null
    @InjectParam(key = "userId")
    private var userId: String? = null
    @InjectParam(key = "entry_id")
    private var entryId: String? = null
    private var isChallenge: Boolean = false
    private lateinit var relationViewModel: FriendListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.injectParams(this)
        relationViewModel = ViewModelProviders.of(this).get(FriendListViewModel::class.java)
        // Values from arguments overwrite the injected ones, so a key missing from the arguments
        // leaves the field null.
        lastPathId = arguments?.getString("lastPathId")
        userId = arguments?.getString("userId")
        entryId = arguments?.getString("entry_id")
        if (arguments != null) {
            isChallenge = arguments!!.getBoolean("is_challenge", false)
        }
    }

    override fun setupAdapter() {
        // The adapter gets true only when a userId is present, which is the friends case.
        val listener = ::updateRelationHandler
        if (userId.isNullOrEmpty()) {
            adapter = InviteFriendAdapter(listener, false)
        } else {
            adapter = InviteFriendAdapter(listener, true)
        }
    }

    private fun updateRelationHandler(user: User) {
        // 1 and 3 are the followed states, which ask before unfollowing
        if (user.state == 1 ||
                user.state == 3) {
            showUnfollowDialog(user)
        } else {
            updateRelation(user)
        }
    }

    private fun showUnfollowDialog(user: User) {
        // updateRelation runs only from the main action, so cancelling leaves the state unchanged.
        CustomDialog.Builder(context!!)
                .contentRes(R.string.unfollow_friend_alert)
                .mainActionRes(R.string.confirm)
                .secondaryActionRes(R.string.cancel)
                .mainActionListenerBuilder {
                    updateRelation(user)
                }.showLoading()
    }

    private fun updateRelation(user: User) {
        // A null remark is sent as an empty string. The observer writes the returned relation into
        // the same User object and redraws that item.
        val relationUser = RelationUser(user.id, user.userId, user.userName, user.avatar, user.state, user.isYou)
        val remark = user.remark
        relationViewModel.toggleFollow(relationUser, if(remark.isNullOrEmpty()) "" else remark).observe(this,
                Observer { relationUser ->
            user.state = relationUser.relation
            adapter.updateItem(user)
        })
    }

    override fun initPresenter() {
        refreshRecyclerView.setCanRefresh(true)
        val source: String
        // Order matters: userId wins over entryId, and with neither set the route's lastPathId is
        // used as a workout source. The likes and workout cases enable load-more, while the
        // friends case enables only refresh.
        if (!userId.isNullOrEmpty()) {
            val map = HashMap<String, Any?>()
            map["user_id"] = userId
            val event = PageEvent("page_friends", map)
            EventTracker.track(event)
            source = "friends"
        } else if (!entryId.isNullOrEmpty()) {
            refreshRecyclerView.setCanLoadMore(true)
            listTitleBar.setTitle(context?.getString(R.string.likes))
            source = "entry_like"
        } else {
            refreshRecyclerView.setCanLoadMore(true)
            source = "workout"
        }
        // Each branch is taken only when its id is non-empty, except workout, which needs
        // lastPathId to be present in the arguments.
        val presenter = if (source == "friends")
            UserListPresenter(userId!!, source)
        else if (source == "entry_like") {
            UserListPresenter(entryId!!, source)
        } else {
            UserListPresenter(lastPathId!!, source)
        }
        this.presenter = presenter
        // Only the workout source receives the is_challenge flag read in onCreate.
        if (source == "workout") {
            (this.presenter as UserListPresenter).setExerciseChallenge(isChallenge)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_listview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
