/*
 * Draws row headers in a Leanback browse screen as an icon plus a label taken from the ListRow's
 * header item. createHeaderViewHolder reads the unselected alpha from resources and stores it in a
 * field. onSelectLevelChanged reads that field later, so a holder must be created before selection
 * changes give useful values.
 */
package com.gartetro.androidtv.base.presenter

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.core.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.keep.common.utils.ViewUtils

class HeaderItemPresenter : RowHeaderPresenter() {
    /**
     * This field is 0 until createHeaderViewHolder runs with a non-null parent.
     */
    private var unselectedAlpha: Float = 0.toFloat()

    override fun onCreateViewHolder(viewGroup: ViewGroup?): Presenter.ViewHolder {
        return createHeaderViewHolder(viewGroup)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // The item must be a ListRow, or this cast throws ClassCastException.
        val headerItem = (item as ListRow).headerItem
        val rootView = viewHolder?.view
        if (rootView != null) {
            val iconView = rootView.findViewById<View>(R.id.imgHeaderIcon) as ImageView
            // The header item's id is used as a drawable resource id, narrowed from Long to Int.
            iconView.setImageDrawable(ContextCompat.getDrawable(rootView.context, headerItem.id.toInt()))
            val labelView = rootView.findViewById<View>(R.id.textHeaderLabel) as TextView
            labelView.text = headerItem.name
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }

    protected override fun onSelectLevelChanged(viewHolder: RowHeaderPresenter.ViewHolder?) {
        if (viewHolder != null) {
            val rootView = viewHolder.view
            // Alpha goes linearly from unselectedAlpha to 1. With unselectedAlpha 0.5, level 0
            // gives 0.5, level 0.5 gives 0.75 and level 1 gives 1.0.
            rootView.alpha = unselectedAlpha + viewHolder.selectLevel * (1.0f - unselectedAlpha)
        }
    }

    fun createHeaderViewHolder(parent: ViewGroup?): RowHeaderPresenter.ViewHolder {
        if (parent != null) {
            parent.resources?.let {
                // getFraction with base and parent base of 1 returns the resource's fraction
                // unscaled.
                unselectedAlpha = it.getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1)
            }
        }

        val root = ViewUtils.inflate(parent, R.layout.layout_header_item)

        // A new header starts out looking unselected until a select level is applied.
        root.alpha = unselectedAlpha
        return RowHeaderPresenter.ViewHolder(root)
    }
}
