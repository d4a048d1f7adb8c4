package com.gartetro.keep.commonui.mvp

import androidx.recyclerview.widget.RecyclerView

/**
 * LiveData + Mvp
 * 列表适配器：刷新时替换数据，加载更多时追加
 */
abstract class MvpAdapter<M, VH : MvpViewHolder<M>> : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<M>()

    /**
     * A null result (a failed request) leaves the list as it is.
     */
    fun setData(result: List<M>?, isRefresh: Boolean) {
        if (result == null) {
            return
        }
        if (isRefresh) {
            items.clear()
        }
        items.addAll(result)
        notifyDataSetChanged()
    }

    fun isEmpty() = items.isEmpty()

    fun dataCount() = items.size

    fun getItem(position: Int): M = items[position]

    /** Drops the item at the position; false when there is none. */
    fun removeItem(position: Int): Boolean {
        if (position < 0 || position >= items.size) {
            return false
        }
        items.removeAt(position)
        notifyItemRemoved(position)
        return true
    }

    /** Drops the items that match. */
    fun removeItems(predicate: (M) -> Boolean) {
        if (items.removeAll(predicate)) {
            notifyDataSetChanged()
        }
    }

    /** Redraws the rows from start to end, both included. */
    fun refreshRange(start: Int, end: Int) {
        if (end >= start) {
            notifyItemRangeChanged(start, end - start + 1)
        }
    }

    /**
     * Redraws the row of an item already in the list.
     */
    fun updateItem(item: M) {
        val position = items.indexOf(item)
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], position)
    }
}
