/*
 * Displays SettingsModel items as SettingCardView cards showing an image and one line of text.
 * onBindViewHolder checks the item type and passes it to bindData.
 */
package com.gartetro.androidtv.base.presenter

import androidx.leanback.widget.Presenter
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.model.SettingsModel
import com.gartetro.androidtv.base.view.SettingCardView
import com.gartetro.keep.commonui.image.view.KeepImageView

class SettingItemPresenter : Presenter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(SettingCardView(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is SettingsModel) {
            // Items that are not SettingsModel are skipped, so the view keeps its previous
            // content.
            bindData(viewHolder?.view as SettingCardView, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    private fun bindData(view: SettingCardView, model: SettingsModel) {
        view.getView<KeepImageView>(R.id.imgSetting).loadImage(model.imageUrl)

        view.getView<TextView>(R.id.textPrimary).setText(model.text)
    }
}
