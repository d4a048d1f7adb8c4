package com.gartetro.keep.setting.language

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.featurebase.R

/**
 * The badges of one group: picture and name of each badge.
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
        val badge = data[position]
        holder.itemView.findViewById<KeepImageView>(R.id.imgItemBadge).loadImage(badge.picture)
        holder.itemView.findViewById<TextView>(R.id.textItemBadge).text = badge.name
    }

    class BadgeViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)
}
