/*
 * Inflates the layout without attaching it, since RecyclerView adds item views itself; an override
 * of bind must call super or model stays stale.
 */
package com.gartetro.keep.commonui.mvp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * LiveData + Mvp
 * 列表项：从布局创建，绑定一个数据
 */
abstract class MvpViewHolder<M>(parent: ViewGroup, layoutId: Int) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    /** The item bound last. */
    var model: M? = null

    open fun bind(model: M, position: Int) {
        this.model = model
    }
}
