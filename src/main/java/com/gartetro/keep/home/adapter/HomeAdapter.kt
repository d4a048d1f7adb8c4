/*
 * Turns a list of HomeBaseModel items into recycler rows. Each row's view type is the ordinal of
 * the item's ItemType, and that number picks first the view and then the presenter that binds it.
 * createPresenter casts the view it gets, so it must expect the same view class that createView
 * built for that type. TITLE and TRAIN_ITEM have their own pairs, and every other type falls back
 * to the Item0dpHeight pair.
 */
package com.gartetro.keep.home.adapter

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.home.mvp.items.Item0dpHeightPresenter
import com.gartetro.keep.home.mvp.items.TitleItemPresenter
import com.gartetro.keep.home.mvp.items.TrainItemPresenter
import com.gartetro.keep.home.mvp.model.HomeBaseModel
import com.gartetro.keep.home.mvp.view.HomeTitleItemView
import com.gartetro.keep.home.mvp.view.HomeTrainItemView
import com.gartetro.keep.home.mvp.view.Item0dpHeightView

open class HomeAdapter(private val clickListener: (() -> Unit)?) :
    BaseRecyclerAdapter<HomeBaseModel>() {

    @Suppress("UNCHECKED_CAST")
    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        // values() is indexed directly, so a viewType that is not an ordinal from getItemViewType
        // throws an index exception.
        val type = HomeBaseModel.ItemType.values()[viewType]
        return when (type) {
            HomeBaseModel.ItemType.TITLE ->
                HomeTitleItemView.newInstance(parent)
            HomeBaseModel.ItemType.TRAIN_ITEM ->
                HomeTrainItemView.newInstance(parent)
            else -> Item0dpHeightView.newInstance(parent)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(view: View, viewType: Int): Presenter<*, *>? {
        val type = HomeBaseModel.ItemType.values()[viewType]
        return when (type) {
            HomeBaseModel.ItemType.TITLE -> TitleItemPresenter(view as HomeTitleItemView)
            HomeBaseModel.ItemType.TRAIN_ITEM ->
                TrainItemPresenter(view as HomeTrainItemView, clickListener)
            else -> Item0dpHeightPresenter(view as Item0dpHeightView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return data.get(position).type.ordinal
    }
}
