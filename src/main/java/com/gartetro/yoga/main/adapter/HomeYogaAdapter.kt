/*
 * Extends the shared home list adapter with an empty-state row and a meditation row, and hands
 * every other view type to the parent. Each row's view comes from createView, and createPresenter
 * then receives that view for the same type. Both methods must therefore map each type the same
 * way.
 */
package com.gartetro.yoga.main.adapter

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.home.adapter.HomeAdapter
import com.gartetro.keep.home.mvp.items.MeditationItemPresenter2
import com.gartetro.keep.home.mvp.model.HomeBaseModel.ItemType
import com.gartetro.keep.home.mvp.view.HomeMeditationItemView
import com.gartetro.yoga.main.mvp.HomeEmptyPresenter
import com.gartetro.yoga.main.mvp.HomeEmptyView

/**
 * Home adapter that adds the empty and meditation item types.
 */
class HomeYogaAdapter(callback: (() -> Unit)?) : HomeAdapter(callback) {


    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        // viewType is read as an ItemType ordinal, so a value outside the enum's range throws
        // before any branch is chosen.
        return when (ItemType.values()[viewType]) {
            ItemType.EMPTY_VIEW -> HomeEmptyView.inflate(parent)
            ItemType.MEDITATION -> HomeMeditationItemView.inflate(parent)
            else -> super.createView(parent, viewType)
        }
    }

    override fun createPresenter(view: View, viewType: Int): Presenter<*, *>? {
        // The casts below hold only because createView inflated the matching view class for the
        // same type.
        return when (ItemType.values()[viewType]) {
            ItemType.EMPTY_VIEW -> HomeEmptyPresenter(view as HomeEmptyView)
            ItemType.MEDITATION -> MeditationItemPresenter2(view as HomeMeditationItemView)

            else -> super.createPresenter(view, viewType)
        }
    }

}
