/*
 * Binds one row of the add-friends list, which is a Facebook-connect entry, a contacts-sync entry
 * or a user. Each bind first hides the arrow, status label and action button. The item type then
 * decides which of these to show, along with the icon or avatar, a two-line label and the row
 * click. For users, the action button reflects isKeepUser and the follow state. A press on it
 * first checks login, then either opens a phone and email picker for inviting or hands the user to
 * the relationUpdateHandler supplied by the adapter.
 */
package com.gartetro.keep.social.invite

import android.app.AlertDialog
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.ext.showDialog
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.mvp.MvpViewHolder
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.social.SocialSyncLabels
import java.util.ArrayList

/**
 * hideActiveTime stops the last-active time from filling the subtitle when a user has no remark.
 */
class InviteFriendViewHolder(parent: ViewGroup, private val relationUpdateHandler: (User) -> Unit, private val hideActiveTime: Boolean = false) : MvpViewHolder<User>(parent, R.layout.listitem_invite_friends) {
    /**
     * Set on every bind and read by the click handlers, so clicks always act on the user currently
     * bound.
     */
    private lateinit var user: User
    private val avatarView: CircularImageView
    private val mainLabel: TextView
    private val arrowView: View
    private val stateLabel: TextView
    private val actionButton: KeepButton

    init {
        avatarView = itemView.findViewById(R.id.avatar)
        mainLabel = itemView.findViewById(R.id.mainLabel)
        arrowView = itemView.findViewById(R.id.arrowRight)
        stateLabel = itemView.findViewById(R.id.statusLabel)
        actionButton = itemView.findViewById(R.id.actionButton)
        // Attached once here because view holders are reused; bind only changes which user the
        // press acts on.
        actionButton.setOnClickListener { onItemClick() }
    }

    override fun bind(model: User, position: Int) {
        user = model
        val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is a raw pixel count, 36 for the first row of a section and 0 otherwise, and
        // it is reset on every bind.
        params.topMargin = if (model.isFirstInSection) 36 else 0
        // Recycled rows keep the visibility of their previous item, so every optional view starts
        // hidden here.
        arrowView.visibility = View.GONE
        stateLabel.visibility = View.GONE
        actionButton.visibility = View.GONE
        val context = itemView.context

        when (model.itemType) {
            1 -> {
                arrowView.visibility = View.VISIBLE
                avatarView.setImageResource(R.drawable.ic_connect_facebook)
                val connectFacebook = context.getString(R.string.connect_facebook)
                // The sublabel from SocialSyncLabels is used when it is present; otherwise the
                // built-in find-friends string is used.
                setLabelText(connectFacebook, SocialSyncLabels.facebookLabel() ?: context.getString(R.string.find_facebook_friend))
                itemView.setOnClickListener(FacebookClickListener)
            }

            2 -> {
                arrowView.visibility = View.VISIBLE
                avatarView.setImageResource(R.drawable.ic_sync_contacts)
                val syncContacts = context.getString(R.string.sync_contacts)
                setLabelText(syncContacts, SocialSyncLabels.contactsLabel() ?: context.getString(R.string.find_contacts))
                itemView.setOnClickListener(ContactsClickListener)
            }

            else -> {
                AvatarUtils.loadAvatar(avatarView, model.avatar, model.userName)

                var subTitle = model.remark
                // Falls back to relative time only when there is no remark, hideActiveTime is
                // false and completeTime is non-zero; otherwise subTitle stays the remark, which
                // may be empty.
                if (TextUtils.isEmpty(subTitle) && !hideActiveTime) {
                    if (model.completeTime != 0L) {
                        subTitle = DateUtils.formatRelativeTime(model.completeTime)
                    }
                }

                if (model.userName != null) {
                    setLabelText(model.userName, subTitle)
                }

                bindFollowState()
                itemView.setOnClickListener {
                    // Non-Keep users have no profile to open, so a row tap offers invite sources
                    // instead.
                    if (!user.isKeepUser) {
                        showInviteSources()
                    } else {
                        SchemaRouter.openUser(itemView.context, model.userId)
                    }
                }
            }
        }
    }

    private fun showActionButton(actionResId: Int) {
        // The row of the user it belongs to never gets an action button.
        if (user.isYou) {
            return
        }
        stateLabel.visibility = View.GONE
        actionButton.setText(actionResId)
        actionButton.visibility = View.VISIBLE
    }

    private fun setLabelText(mainText: String, subText: String?) {
        // Example: mainText "Ann" and subText "5m" give "Ann\n5m", length 6; the dark colour
        // covers 0 to 3, and the grey, 0.75-size spans cover 4 to 6.
        val subLabelShown = !TextUtils.isEmpty(subText)
        var lengthAfterCursorModification = mainText.length
        val text = if (subLabelShown) mainText + "\n" + subText else mainText
        val spannableString = SpannableString(text)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, lengthAfterCursorModification, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (subLabelShown) {
            // Skip the line break between the main text and the sub text
            lengthAfterCursorModification += 1
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), lengthAfterCursorModification, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.75f), lengthAfterCursorModification, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mainLabel.setText(spannableString)
    }

    private fun bindFollowState() {
        if (!user.isKeepUser) {
            showActionButton(R.string.invite)
            actionButton.setButtonStyle(2)
            return
        }
        // A state outside 0 to 3 leaves the action button hidden, as bind set it.
        when (user.state) {
            0 -> {
                showActionButton(R.string.social_follow)
                actionButton.setButtonStyle(0)
            }
            1, 3 -> {
                showActionButton(R.string.following)
                actionButton.setButtonStyle(2)
            }
            2 -> {
                showActionButton(R.string.follow_back)
                actionButton.setButtonStyle(0)
            }
        }
    }

    private fun onItemClick() {
        // Login is checked before anything else, so logged-out users never reach inviting or
        // following from the button.
        if (showLoginIfNeeded()) {
            return
        }
        if (!user.isKeepUser) {
            showInviteSources()
        } else {
            relationUpdateHandler(user)
        }
    }

    // Opens the login page and returns true when the account has to log in first
    private fun showLoginIfNeeded(): Boolean {
        // When no AccountService is registered, this returns false and the press goes ahead
        // without login.
        val accountService = KRouter.getService(AccountService::class.java)
        if (accountService != null && !LoginChecker.isLoggedIn()) {
            accountService.login(itemView.context)
            return true
        }
        return false
    }

    private fun showInviteSources() {
        // Phone numbers come before emails, and null lists count as empty, so dialog positions
        // match this list's indices.
        val sources = ArrayList<String>()
        sources.addAll(user.phoneList ?: emptyList<String>())
        sources.addAll(user.emailList ?: emptyList<String>())
        // With neither phones nor emails, the tap does nothing.
        if (sources.isNotEmpty()) {
            val sourceLabels = sources.toTypedArray()
            val context = itemView.context
            val alertDialog = AlertDialog.Builder(context).setItems(sourceLabels, InviteSourceClickListener(sources)).create()
            alertDialog.setCanceledOnTouchOutside(true)
            alertDialog.showDialog()
        }
    }
}
