/*
 * Displays AccountCardModel items as AccountCardView cards in a Leanback row. Each bind goes from
 * onBindViewHolder to bindData, which shows either an icon card or a profile card with avatar,
 * name and a current-account label. Binding also installs a long-press handler that opens
 * LogoutActivity with the card's profile.
 */
package com.gartetro.androidtv.base.presenter

import android.annotation.SuppressLint
import androidx.leanback.widget.Presenter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.login.LogoutActivity
import com.gartetro.androidtv.base.model.AccountCardModel
import com.gartetro.androidtv.base.view.AccountCardView
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.widget.KeepLabelView

class AccountItemPresenter : Presenter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(AccountCardView(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items of any other type are skipped, so the recycled view keeps whatever it showed
        // before.
        if (item is AccountCardModel) {
            bindData(viewHolder?.view as AccountCardView, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    @SuppressLint("SetTextI18n")
    private fun bindData(view: AccountCardView, model: AccountCardModel) {
        // Type 0 is an icon card, any other type shows a user profile
        if (model.type == 0) {
            // Both branches set the visibility of the avatar and the icon, so a reused card never
            // keeps the other branch's layout.
            view.getView<CircularImageView>(R.id.cardViewAvatar).visibility = View.GONE
            view.getView<ImageView>(R.id.cardViewIcon).visibility = View.VISIBLE
            view.getView<ImageView>(R.id.cardViewIcon).setBackgroundResource(model.iconRes)
            view.getView<TextView>(R.id.cardViewName).setText(model.name)
            // The float textSize setter works in sp, so icon cards use 12sp text and profile cards
            // use 18sp.
            view.getView<TextView>(R.id.cardViewName).textSize = 12.0f
            view.getView<KeepLabelView>(R.id.labelCurrentAccount).visibility = View.INVISIBLE
        } else {
            val profile = model.userProfile
            view.getView<CircularImageView>(R.id.cardViewAvatar).visibility = View.VISIBLE
            view.getView<ImageView>(R.id.cardViewIcon).visibility = View.GONE
            AvatarUtils.loadAvatar(view.getView<CircularImageView>(R.id.cardViewAvatar), profile?.avatar, profile?.displayName)
            // The last name comes first, joined to the first name by a single space.
            view.getView<TextView>(R.id.cardViewName).text = "${profile?.lastName} ${profile?.firstName}"
            view.getView<TextView>(R.id.cardViewName).textSize = 18.0f
            // On a profile card the current-account label is only hidden with INVISIBLE, so it
            // still takes up layout space.
            view.getView<KeepLabelView>(R.id.labelCurrentAccount).visibility = if (model.isCurrentUser) View.VISIBLE else View.INVISIBLE
        }

        // Each bind replaces the previous listener, so it always acts on the model bound most
        // recently.
        view.setOnLongClickListener {
            if (model.type != 0 || model.userProfile != null) {
                LogoutActivity.start(view.context, model.userProfile!!)

            }
            // Returning true consumes the long press in every case, so no normal click follows it.
            true
        }

    }
}
