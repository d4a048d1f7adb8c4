/*
 * Displays ColorCardModel items as ColorCardView cards: an image loaded from a URL, an optional
 * tinted mask and a text label. onBindViewHolder type-checks the item and hands it to bindData,
 * which uses parseColor to turn the model's hex string into a color int.
 */
package com.gartetro.androidtv.base.presenter

import android.graphics.Color
import androidx.leanback.widget.Presenter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.model.ColorCardModel
import com.gartetro.androidtv.base.view.ColorCardView
import com.gartetro.keep.commonui.image.view.KeepImageView

class ColorCardItemPresenter : Presenter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(ColorCardView(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is ColorCardModel) {
            bindData(viewHolder?.view as ColorCardView, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    private fun bindData(view: ColorCardView, model: ColorCardModel) {
        view.getView<KeepImageView>(R.id.cardViewPicture).loadImage(model.coverPath)
        val clr = model.color
        // With no color, the mask goes back to the layout's default tint (card_view_color.xml).
        if (clr != null) {
            view.getView<View>(R.id.cardViewMask).setBackgroundColor(parseColor(clr))
        } else {
            view.getView<View>(R.id.cardViewMask).setBackgroundColor(parseColor("#995E4B9C"))
        }
        view.getView<TextView>(R.id.cardViewLabel).text = model.title

    }

    /**
     * A leading '#' is optional: "FF0000" and "#FF0000" both become "#FF0000". Color.parseColor
     * throws IllegalArgumentException on text it cannot parse.
     */
    private fun parseColor(hexColor: String): Int {
        return Color.parseColor("#${hexColor.replace("#", "")}")
    }
}
