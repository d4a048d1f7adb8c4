/*
 * Each row is bound straight from a TrainingLevelItemModel into the item_training_level layout.
 * setData only replaces the list reference, so the caller must notify the adapter afterwards. A
 * null levelItemData passes null on to the picture and the two texts rather than throwing.
 */
package com.gartetro.keep.setting.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.setting.mvp.model.TrainingLevelItemModel

/**
 * The list of training levels: picture, name, achieved date and progress of each level.
 */
class TrainingLevelAdapter : RecyclerView.Adapter<TrainingLevelAdapter.LevelViewHolder>() {

    private var data: List<TrainingLevelItemModel> = ArrayList()

    fun setData(data: List<TrainingLevelItemModel>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        return LevelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_training_level, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: LevelViewHolder, position: Int) {
        val model = data[position]
        val level = model.levelItemData
        // The holder caches no views, so each bind looks up all five views again with
        // findViewById.
        holder.itemView.findViewById<KeepImageView>(R.id.imgLevelPicture).loadImage(level?.picture)
        holder.itemView.findViewById<TextView>(R.id.textLevelName).text = level?.name
        holder.itemView.findViewById<TextView>(R.id.textLevelAchievedDate).text = level?.achievedDate
        // The fraction is scaled by 100 and truncated toward zero: 0.999 gives 99, 0.5 gives 50,
        // and 1.0 gives 100.
        holder.itemView.findViewById<ProgressBar>(R.id.progressLevel).progress = (model.progress * 100).toInt()
        // The last level has no line leading to a next one.
        holder.itemView.findViewById<View>(R.id.viewLevelLine).visibility = if (model.isLast) View.INVISIBLE else View.VISIBLE
    }

    class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
