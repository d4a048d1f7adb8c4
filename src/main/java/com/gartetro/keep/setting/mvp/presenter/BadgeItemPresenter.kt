/*
 * Binds one badge entry to its list cell: the badge picture, which falls back to the default badge
 * image, its name, and a tap that opens that badge's detail screen.
 */
package com.gartetro.keep.setting.mvp.presenter

import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.setting.activity.BadgesDetailActivity
import com.gartetro.keep.setting.mvp.view.BadgeItemView

class BadgeItemPresenter(badgeItemView: BadgeItemView) :
    Presenter<BadgeItemView, BadgesWallEntity.BadgeData>(badgeItemView) {

    override fun bindData(badgeData: BadgesWallEntity.BadgeData) {
        view.findViewById<KeepImageView>(R.id.imgItemBadge).loadImage(badgeData.picture, R.drawable.img_badge_default)
        val textBadge = view.findViewById<TextView>(R.id.textItemBadge)
        textBadge.text = badgeData.name
        // The listener is replaced on each bind, so a reused cell opens the badge it currently
        // shows.
        view.setOnClickListener {
            BadgesDetailActivity.start(view.context, badgeData)
        }
    }
}
