package com.gartetro.keep.commonui.mvp.recyclerview

import android.view.ViewGroup

/**
 * Makes the view of one item type and the presenter that binds it; a BaseAdapter registers one
 * provider class per model class.
 */
interface ItemProvider {
    fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *>

    fun provideView(parent: ViewGroup): ItemViewHolder
}
