/*
 * Binds tracks to rows: the one registered provider builds a MusicItemView and its
 * MusicItemPresenter, and each new presenter gets this adapter's play callback.
 */
package com.gartetro.keep.playlist

import android.view.ViewGroup
import com.gartetro.keep.commonui.mvp.recyclerview.BaseAdapter
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder

/**
 * A playlist's tracks; playCallback hears of each row whose preview is about to play.
 */
class MusicListAdapter(private val playCallback: (ItemPresenter) -> Unit) : BaseAdapter() {

    init {
        registerProvider(MusicItemModel::class.java, MusicItemProvider::class.java)
    }

    /**
     * The cast holds because MusicItemProvider is the only provider registered here.
     */
    override fun onPresenterCreated(itemPresenter: BasePresenter<*, *>) {
        (itemPresenter as MusicItemPresenter).playCallback = playCallback
    }

    class MusicItemProvider : ItemProvider {
        /**
         * The cast matches provideView, which always returns a MusicItemView.
         */
        override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            MusicItemPresenter(itemViewHolder as MusicItemView)

        override fun provideView(parent: ViewGroup): ItemViewHolder = MusicItemView.create(parent)
    }
}
