/*
 * The adapter holds one badge group. setData swaps the list reference without notifying, so the
 * caller must trigger a redraw itself. Each bind creates a fresh BadgeItemPresenter over the row
 * view and passes it the badge at that position.
 */
package com.gartetro.keep.setting.language

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.setting.mvp.presenter.BadgeItemPresenter
import com.gartetro.keep.setting.mvp.view.BadgeItemView

/**
 * The badges of one group: picture and name of each badge (BadgeItemPresenter; a tap opens its detail).
 */
class BadgeAdapter : RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder>() {

    private var data: List<BadgesWallEntity.BadgeData> = ArrayList()

    fun setData(data: List<BadgesWallEntity.BadgeData>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeViewHolder {
        return BadgeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_badge, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
        // The cast requires the root of item_badge to be a BadgeItemView; any other root throws
        // ClassCastException when a row is bound.
        BadgeItemPresenter(holder.itemView as BadgeItemView).bindData(data[position])
    }

    class BadgeViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)
}
