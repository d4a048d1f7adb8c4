/*
 * Shows a list of users to follow or invite, wiring each row's action button to follow and
 * unfollow requests and a floating invite button to InvitePresenter. Row presses reach
 * handleRelationUpdate, which either asks for confirmation before toggling or toggles at once
 * through FriendListViewModel. The relation it gets back is written into the User, and that row is
 * redrawn. While the fragment is resumed, it listens on the default EventBus for sync, invite and
 * message events and passes them to the presenter or adapter.
 */
package com.gartetro.keep.social.invite

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.mvp.MvpListFragment
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.model.social.RelationUser
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.social.InviteEvent
import com.gartetro.keep.social.MessageEvent
import com.gartetro.keep.social.SyncEvent
import com.gartetro.keep.social.friend.FriendListViewModel
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.fragment_add_friends.*
import java.util.HashMap

@Route("keepintl://friends/add")
@Page
class AddFriendsFragment :
    MvpListFragment<User, InviteFriendViewHolder>() {

    private lateinit var relationViewModel: FriendListViewModel
    /**
     * Same object as the base class presenter, kept with its concrete type so InvitePresenter-only
     * calls need no cast; it must be set in initPresenter before the invite button or any event
     * uses it.
     */
    private lateinit var invitePresenter: InvitePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        relationViewModel = ViewModelProviders.of(this).get(FriendListViewModel::class.java)
    }

    override fun setupAdapter() {
        adapter = InviteFriendAdapter { user -> handleRelationUpdate(user) }
    }

    private fun handleRelationUpdate(user: User) {
        // States 1 and 3 are the ones the row labels as following, so pressing them asks before
        // toggling; any other state toggles straight away.
        if (user.state == 1 || user.state == 3) {
            showUnfollowDialog(user)
        } else {
            followUser(user)
        }
    }

    private fun showUnfollowDialog(user: User) {
        val builder = CustomDialog.Builder(context!!).contentRes(R.string.unfollow_friend_alert).mainActionRes(R.string.confirm).secondaryActionRes(R.string.cancel)
        builder.mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
            override fun onClick(dialog: CustomDialog) {
                followUser(user)
            }
        }).show()
    }

    private fun followUser(user: User) {
        // Copies the User's fields into the RelationUser shape that toggleFollow takes; a null
        // remark is sent as an empty string.
        val relationUser = RelationUser(user.id, user.userId, user.userName, user.avatar, user.state, user.isYou)
        relationViewModel.toggleFollow(relationUser, user.remark ?: "").observe(this,
            object : Observer<RelationUser> {
                override fun onChanged(relation: RelationUser?) {
                    // The state is changed in place on the adapter's own User object, so
                    // updateItem redraws that row with the new follow label.
                    user.state = relation!!.relation
                    adapter.updateItem(user)
                }
            })
    }

    override fun initPresenter() {
        this.presenter = InvitePresenter(activity!!)
        this.invitePresenter = presenter as InvitePresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_friends
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)
        inviteButton.setOnClickListener { invitePresenter.sendInvite() }
        // dy is positive while the list scrolls toward later items, which hides the invite button;
        // scrolling back shows it again, and a dy of 0 leaves it as it is.
        refreshRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0 && inviteButton.visibility == View.VISIBLE) {
                    inviteButton.visibility = View.GONE
                } else if (dy < 0 && inviteButton.visibility != View.VISIBLE) {
                    inviteButton.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        invitePresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registering in onResume and unregistering in onPause means the onEvent handlers below run
     * only while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers each event to the public onEvent method whose parameter type matches it.
     */
    fun onEvent(syncEvent: SyncEvent) {
        when (syncEvent.source) {
            1 -> invitePresenter.release()
            2 -> {
                invitePresenter.syncContacts()
            }
        }
        val params = HashMap<String, Any>()
        // Any source other than 1 is tracked as contacts, including sources that the when above
        // ignores.
        params["source"] = if (1 == syncEvent.source) {
            "facebook"
        } else {
            "contacts"
        }
        AnalyticsTracker.track("sync_contact", params)
    }

    fun onEvent(inviteEvent: InviteEvent) {
        invitePresenter.sendInvite(inviteEvent.channel, inviteEvent.target)
    }

    /**
     * Rows are built by InviteFriendAdapter in setupAdapter, so this cast matches the adapter in
     * use.
     */
    fun onEvent(messageEvent: MessageEvent) {
        (adapter as InviteFriendAdapter).showMessage(messageEvent.message)
    }
}
