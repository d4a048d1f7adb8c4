/*
 * Lists workout cards in a RecyclerView from an in-memory list that only grows through addData or
 * empties through clearData. Each row is bound from the WorkoutInfo at its adapter position. A
 * tapped row's holder reports its position, which is mapped back to that WorkoutInfo for the
 * listener.
 */
package com.gartetro.keep.workouts.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.data.model.training.workout.WorkoutInfo
import com.gartetro.keep.featurebase.R

/**
 * 课程列表：数据按页追加，点击条目回调 onItemClickListener
 */
open class WorkoutListAdapter(private val onItemClickListener: (WorkoutInfo) -> Unit) :
    RecyclerView.Adapter<WorkoutItemViewHolder>() {

    protected val data = mutableListOf<WorkoutInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_workout_list, parent, false)
        // The holder reports a position, not an item, so the item is looked up in data when the
        // tap happens.
        return WorkoutItemViewHolder(itemView) { position: Int -> onItemClick(position) }
    }

    override fun onBindViewHolder(holder: WorkoutItemViewHolder, position: Int) {
        val item = data[position]
        holder.loadPicture(item.picture ?: "")
        holder.setName(item.name ?: "")
        holder.setDifficultyText(item.difficulty, item.duration.toString())
        holder.setJoinedCount(item.pioneer)
    }

    override fun getItemCount(): Int = data.size

    protected fun onItemClick(position: Int) {
        onItemClickListener(data[position])
    }

    fun addData(list: List<WorkoutInfo>) {
        val start = data.size
        data.addAll(list)
        // Only the appended range is announced: with 10 items held and 5 added, rows 10 to 14 are
        // inserted.
        notifyItemRangeInserted(start, list.size)
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    fun getDataSize(): Int = data.size
}
