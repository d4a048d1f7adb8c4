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
