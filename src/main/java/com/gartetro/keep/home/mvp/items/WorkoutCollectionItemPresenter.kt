/*
 * Fills one hashtag collection card from a HashtagModel. bindData first resizes the card, then
 * loads the cover image and tints the mask from the hashtag's hex color when one is given. It then
 * sets the title and workout count, and routes a tap to the hashtag's schema. The card size and
 * elevation change only when AppEnvironment.isWomen is set; otherwise the layout's own size and
 * shadow stay.
 */
package com.gartetro.keep.home.mvp.items

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.HashtagModel
import com.gartetro.keep.home.mvp.view.WorkoutCollectionItemView
import com.gartetro.keep.schema.SchemaRouter2

class WorkoutCollectionItemPresenter(view: WorkoutCollectionItemView) :
        Presenter<WorkoutCollectionItemView, HashtagModel>(view) {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun bindData(model: HashtagModel) {
        applyCardSize()
        val hashtag = model.hashtag
        view.findViewById<KeepImageView>(R.id.imgCollectionItemCover).loadImage(hashtag.picture)
        val color = hashtag.color
        // A null or empty color skips the mask, so it keeps whatever background it already had.
        if (!color.isNullOrEmpty()) {
            view.findViewById<View>(R.id.viewCollectionMask).setBackgroundColor(parseHexColor(color))
        }
        view.findViewById<TextView>(R.id.textCollectionItemName).text = hashtag.title
        view.findViewById<TextView>(R.id.textCollectionItemCount).text = hashtag.workoutsCount.toString()
        view.setOnClickListener {
            SchemaRouter2.openSchema(view.context, hashtag.schema)
        }
        if (AppEnvironment.isWomen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.elevation = 0f
        }
    }

    /**
     * Fixes the card at 150 by 100 dp, converted to pixels for the current density. Writing the
     * params back is what makes the view take the new size.
     */
    private fun applyCardSize() {
        if (AppEnvironment.isWomen) {
            val layoutParams = view.layoutParams
            layoutParams.width = ViewUtils.dpToPx(view.context, 150f)
            layoutParams.height = ViewUtils.dpToPx(view.context, 100f)
            view.layoutParams = layoutParams
        }
    }

    /**
     * Strips every '#' and adds exactly one, so "ff8800" and "#ff8800" both become "#ff8800".
     * Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    @ColorInt
    private fun parseHexColor(hex: String): Int {
        return Color.parseColor("#" + hex.replace("#", ""))
    }
}
