/*
 * Recycler adapter for hashtag detail lists that gives each item type its own view and presenter.
 * getItemViewType turns an item's ItemType into its ordinal, and createView and createPresenter
 * turn that number back into the type. For this reason, both when blocks must pair each type with
 * matching view and presenter classes.
 */
package com.gartetro.keep.workouts.adapter

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.home.mvp.items.WorkoutLandItemPresenter
import com.gartetro.keep.home.mvp.model.HashtagDetailBaseModel
import com.gartetro.keep.home.mvp.model.HashtagDetailBaseModel.ItemType
import com.gartetro.keep.workouts.presenter.HashTagArticlePresenter
import com.gartetro.keep.workouts.presenter.HashtagHeaderPresenter
import com.gartetro.keep.workouts.presenter.HashtagTitlePresenter
import com.gartetro.keep.workouts.view.HashTagArticleItemView
import com.gartetro.keep.workouts.view.HashtagHeaderItemView
import com.gartetro.keep.home.mvp.view.WorkoutLandItemView
import com.gartetro.keep.plan.mvp.view.ScheduleDayTitleView

class HashtagDetailAdapter : BaseRecyclerAdapter<HashtagDetailBaseModel>() {
    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        // Indexing values() assumes view types come only from getItemViewType. Any other number
        // throws an index error.
        return when (ItemType.values()[viewType]) {
            ItemType.HEADER -> HashtagHeaderItemView.newInstance(parent)
            ItemType.WORKOUT -> WorkoutLandItemView.newInstance(parent)
            ItemType.TITLE -> ScheduleDayTitleView.newInstance(parent)
            ItemType.ARTICLE -> HashTagArticleItemView.newInstance(parent)
        }
    }

    override fun createPresenter(view: View?, viewType: Int): Presenter<*, *> {
        return when (ItemType.values()[viewType]) {
            // Each cast assumes the view was made by createView for the same view type. A
            // mismatched pairing throws ClassCastException.
            ItemType.HEADER -> HashtagHeaderPresenter(view as HashtagHeaderItemView)

            ItemType.WORKOUT -> WorkoutLandItemPresenter(view as WorkoutLandItemView)
            ItemType.TITLE -> HashtagTitlePresenter(view as ScheduleDayTitleView)
            ItemType.ARTICLE -> HashTagArticlePresenter(view as HashTagArticleItemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a TITLE item yields TITLE's ordinal, and that ordinal later selects
        // ScheduleDayTitleView and HashtagTitlePresenter.
        return getItem(position).type.ordinal
    }
}
