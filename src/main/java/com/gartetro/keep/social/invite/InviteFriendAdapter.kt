package com.gartetro.keep.social.invite

import android.view.ViewGroup
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.mvp.MvpAdapter
import com.gartetro.keep.data.model.social.User

/**
 * The add-friends list: sync rows and users, each bound by an InviteFriendViewHolder that hands a
 * tapped user's relation change to relationUpdateHandler; with hideActiveTime the rows show no
 * last active time.
 */
class InviteFriendAdapter(private val relationUpdateHandler: (User) -> Unit, private val hideActiveTime: Boolean) : MvpAdapter<User, InviteFriendViewHolder>() {

    constructor(relationUpdateHandler: (User) -> Unit) : this(relationUpdateHandler, false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteFriendViewHolder {
        return InviteFriendViewHolder(parent, relationUpdateHandler, hideActiveTime)
    }

    fun showMessage(message: String) {
        ToastUtils.show(message)
    }
}
