/*
 * setData replaces the list and addData appends a page; both redraw every row. updateUser redraws
 * only the rows whose userId matches. Each bind fills the listitem_invite_friends views from one
 * user and sets both click listeners again, so the lambdas get the user now at that position.
 * Button style and text come from SocialHelper, chosen by the user's relation.
 */
package com.gartetro.keep.social.friend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.social.RelationUser
import com.gartetro.keep.featurebase.R
import com.gartetro.social.SocialHelper

/**
 * Rows of users with the account's relation to each: a tap on the row and on its follow button go
 * to the two handlers; one's own row has no button.
 */
class RelationUserAdapter<T : RelationUser>(
        private val onItemClick: (RelationUser) -> Unit,
        private val onActionClick: (RelationUser) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData and addData copy the elements into this list, so later changes to the caller's list
     * are not seen.
     */
    private val users = ArrayList<T>()

    fun setData(data: List<T>) {
        users.clear()
        users.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<T>) {
        users.addAll(data)
        notifyDataSetChanged()
    }

    fun isDataEmpty() = users.isEmpty()

    /** Redraws the rows of the user. */
    fun updateUser(user: RelationUser) {
        // Every matching index is notified, so a user listed twice is redrawn in both rows. The
        // passed user is not stored, so the row still shows whatever the list element holds.
        users.forEachIndexed { index, it -> if (it.userId == user.userId) notifyItemChanged(index) }
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_invite_friends, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = users[position]
        val view = holder.itemView
        AvatarUtils.loadAvatar(view.findViewById<CircularImageView>(R.id.avatar), user.avatar, user.name)
        view.findViewById<TextView>(R.id.mainLabel).text = user.name
        val button = view.findViewById<KeepButton>(R.id.actionButton)
        button.visibility = if (user.isSelf) View.GONE else View.VISIBLE
        button.setButtonStyle(SocialHelper.getRelationButtonStyle(user.relation))
        button.setText(view.context.getString(SocialHelper.getRelationText(user.relation)))
        button.setOnClickListener { onActionClick(user) }
        view.setOnClickListener { onItemClick(user) }
    }
}
