/*
 * Shows the logo image of a full-width Leanback details overview row. onCreateViewHolder inflates
 * the standard Leanback logo ImageView and resizes it to the app's thumbnail size.
 * onBindViewHolder sets the row's drawable and, when an image is present, tells the parent row
 * presenter that the logo is bound. The nested ViewHolder returns the parent presenter and parent
 * view holder that the bind step needs for that call.
 */
package com.gartetro.androidtv.base.presenter

import androidx.leanback.widget.DetailsOverviewLogoPresenter
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.Presenter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.gartetro.androidtv.base.R
import com.gartetro.keep.common.utils.ViewUtils

class DetailOverviewLogoPresenter : DetailsOverviewLogoPresenter() {
    /**
     * The getters return the inherited mParentPresenter and mParentViewHolder fields as they are.
     */
    class ViewHolder(view: View) : DetailsOverviewLogoPresenter.ViewHolder(view) {
        override fun getParentPresenter(): FullWidthDetailsOverviewRowPresenter {
            return mParentPresenter
        }

        override fun getParentViewHolder(): FullWidthDetailsOverviewRowPresenter.ViewHolder {
            return mParentViewHolder
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): Presenter.ViewHolder {
        (ViewUtils.inflate(viewGroup, R.layout.lb_fullwidth_details_overview_logo) as ImageView).run {
            val width = viewGroup.resources.getDimensionPixelSize(R.dimen.detail_thumb_width)
            val height = viewGroup.resources.getDimensionPixelSize(R.dimen.detail_thumb_height)
            layoutParams = ViewGroup.MarginLayoutParams(width, height)
            // CENTER_CROP fills the fixed detail_thumb box and crops the image rather than letting
            // it distort.
            scaleType = ImageView.ScaleType.CENTER_CROP
            return ViewHolder(this)
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // The item must be a DetailsOverviewRow, or this cast throws ClassCastException.
        val logo = item as DetailsOverviewRow
        (viewHolder.view as ImageView).setImageDrawable(logo.imageDrawable)
        val vh = viewHolder as ViewHolder
        // The parent is notified only when isBoundToImage reports that the row is bound to an
        // image.
        if (isBoundToImage(vh, logo)) {
            vh.getParentPresenter().notifyOnBindLogo(vh.getParentViewHolder())
        }
    }
}
