/*
 * Binds one friend row in a ranking list. The constructor picks the ranking or the description
 * layout from showRank, and bind fills in the rank badge, avatar, name and subtitle, then wires
 * the click and long-click handlers. A long click opens a one-item delete dialog, and choosing it
 * passes the user id and the bind-time position to the OnDeleteListener. A plain click routes to
 * the user's page. The current user gets the self colour and a thicker avatar border; every other
 * user gets the normal palette.
 */
package com.gartetro.keep.social.friend

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.MvpViewHolder
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.data.model.social.FriendList
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.schema.SchemaRouter

class FriendRankHolder(private val listener: OnDeleteListener, parent: ViewGroup,
                       private val showDuration: Boolean, private val showRank: Boolean) : MvpViewHolder<FriendList.Friend>(parent, if (showRank) R.layout.listitem_friend_ranking else R.layout.listitem_friend_ranking_desc) {

    private val rankLabel = itemView.findViewById<TextView>(R.id.rank)
    private val nameLabel = itemView.findViewById<TextView>(R.id.name)
    private val durationLabel = itemView.findViewById<TextView>(R.id.durationLabel)
    private val avatarView = itemView.findViewById<CircularImageView>(R.id.avatar)
    /**
     * Badge diameter in pixels: 22dp is converted once per holder and reused for every oval badge.
     */
    private val badgeSize = ViewUtils.dpToPx(itemView.context, 22f)

    override fun bind(model: FriendList.Friend, position: Int) {
        super.bind(model, position)
        // When ranks are hidden, nothing after the base bind runs, so the rank, avatar, name,
        // subtitle and click handlers are left as they were.
        if (!showRank) {
            return
        }
        // Cleared first because a recycled view may still show an earlier numeric rank, while the
        // top three use only an image background.
        rankLabel.text = ""
        when (position) {
            1 -> rankLabel.setBackgroundResource(R.drawable.ic_rank_1)
            2 -> rankLabel.setBackgroundResource(R.drawable.ic_rank_2)
            3 -> rankLabel.setBackgroundResource(R.drawable.ic_rank_3)
            else -> {
                // Any position other than 1, 2 or 3 shows its number on a grey oval; position 7,
                // for example, prints "7".
                rankLabel.text = position.toString()
                rankLabel.background = createBadge("#CCCCCC")
            }
        }
        AvatarUtils.loadAvatar(avatarView, model.avatar, model.name)
        nameLabel.text = model.name
        durationLabel.text = if (showDuration) model.duration else model.desc
        // Both branches set every colour and border width, so a recycled row never keeps the
        // previous user's styling. Only a self row outside the top three gets the green badge.
        if (model.isMe) {
            if (position > 3) rankLabel.background = createBadge("#24C789")
            avatarView.setBorderColor(FriendColors.selfColor())
            avatarView.setBorderWidth(6)
            nameLabel.setTextColor(FriendColors.selfColor())
            durationLabel.setTextColor(FriendColors.selfColor())
        } else {
            avatarView.setBorderColor(FriendColors.borderColor())
            avatarView.setBorderWidth(1)
            nameLabel.setTextColor(FriendColors.nameColor())
            durationLabel.setTextColor(FriendColors.durationColor())
        }
        itemView.setOnLongClickListener {
            val builder = AlertDialog.Builder(itemView.context)
            // The position is captured at bind time. The list has a single item, so index 0 is
            // delete, and returning true marks the long click as consumed.
            val dialog = builder.setItems(arrayOf(itemView.context.getString(R.string.intl_delete)), DialogInterface.OnClickListener { dialog, which ->
                if (which == 0) {
                    onDeleteFriend(model.userId, position)
                }
            }).create()
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            true
        }
        itemView.setOnClickListener {
            SchemaRouter.openUser(itemView.context, model.userId)
        }
    }

    /**
     * Builds a new oval of badgeSize filled with a colour parsed from a hex string;
     * Color.parseColor throws on malformed input.
     */
    private fun createBadge(color: String): Drawable {
        return ShapeDrawable(OvalShape()).apply {
            intrinsicWidth = badgeSize
            intrinsicHeight = badgeSize
            paint.color = Color.parseColor(color)
        }
    }

    private fun onDeleteFriend(userId: String, position: Int) = listener.onDelete(userId, position)

    interface OnDeleteListener {
        fun onDelete(userId: String, position: Int)
    }
}
