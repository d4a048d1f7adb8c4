/*
 * Maps each WorkoutsBaseModel row to a view and a presenter, using the ordinal of its ItemType as
 * the recycler view type. createView and createPresenter both read that ordinal, so for every type
 * the presenter's cast has to match the view built for it. Several types share
 * WorkoutsHorizontalView and differ only in presenter. EXPLORE_ALL and EXERCISE_LIBRARY share
 * WorkoutsCategoryView. Any type not listed falls back to the Item0dpHeight view and presenter.
 */
package com.gartetro.keep.home.adapter

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.home.mvp.items.Item0dpHeightPresenter
import com.gartetro.keep.home.mvp.items.WorkoutsAllPresenter
import com.gartetro.keep.home.mvp.items.WorkoutsExerciseCategoryPresenter
import com.gartetro.keep.home.mvp.items.WorkoutsFavoritePresenter
import com.gartetro.keep.home.mvp.items.WorkoutsHorizontalPresenter
import com.gartetro.keep.home.mvp.items.WorkoutsHorizontalPresenter2
import com.gartetro.keep.home.mvp.items.WorkoutsHorizontalPresenter3
import com.gartetro.keep.home.mvp.items.WorkoutsLandPresenter
import com.gartetro.keep.home.mvp.model.WorkoutsBaseModel
import com.gartetro.keep.home.mvp.view.FavoriteEntryView
import com.gartetro.keep.home.mvp.view.Item0dpHeightView
import com.gartetro.keep.home.mvp.view.WomenTopWorkoutsHorizontalView
import com.gartetro.keep.home.mvp.view.WorkoutsCategoryView
import com.gartetro.keep.home.mvp.view.WorkoutsHorizontalView

open class WorkoutsAdapter: BaseRecyclerAdapter<WorkoutsBaseModel>() {

    @Suppress("UNCHECKED_CAST")
    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        // The ordinal is turned back into the enum by direct indexing. An item whose type has
        // ordinal 2 yields viewType 2 and values()[2] here, and a number not produced by
        // getItemViewType throws.
        val type = WorkoutsBaseModel.ItemType.values()[viewType]
        return when (type) {
            // WORKOUTS, COLLECTION, EXERCISE_CHALLENGE and MEDITATIONS all build the same
            // horizontal view, and the presenter chosen in createPresenter decides what each one
            // shows.
            WorkoutsBaseModel.ItemType.WORKOUTS ->
                WorkoutsHorizontalView.newInstance(parent)
            WorkoutsBaseModel.ItemType.COLLECTION ->
                WorkoutsHorizontalView.newInstance(parent)
            WorkoutsBaseModel.ItemType.FAVORITES -> FavoriteEntryView.newInstance(parent)
            // Two types share one view class here, but each gets its own presenter below.
            WorkoutsBaseModel.ItemType.EXPLORE_ALL, WorkoutsBaseModel.ItemType.EXERCISE_LIBRARY -> WorkoutsCategoryView.newInstance(parent)
            WorkoutsBaseModel.ItemType.EXERCISE_CHALLENGE -> WorkoutsHorizontalView.newInstance(parent)
            WorkoutsBaseModel.ItemType.MEDITATIONS -> WorkoutsHorizontalView.newInstance(parent)
            WorkoutsBaseModel.ItemType.WOMEN_WORKOUTS_TOP -> WomenTopWorkoutsHorizontalView.newInstance(parent)
            else -> Item0dpHeightView.newInstance(parent)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(view: View, viewType: Int): Presenter<*, *> {
        val type = WorkoutsBaseModel.ItemType.values()[viewType]
        return when (type) {
            // WORKOUTS and WOMEN_WORKOUTS_TOP share WorkoutsLandPresenter even though createView
            // builds their views from different classes.
            WorkoutsBaseModel.ItemType.WORKOUTS ->
                WorkoutsLandPresenter(view as WorkoutsHorizontalView)
            WorkoutsBaseModel.ItemType.COLLECTION ->
                WorkoutsHorizontalPresenter2(view as WorkoutsHorizontalView)
            WorkoutsBaseModel.ItemType.EXERCISE_LIBRARY -> WorkoutsExerciseCategoryPresenter(view as WorkoutsCategoryView)
            WorkoutsBaseModel.ItemType.EXERCISE_CHALLENGE -> WorkoutsHorizontalPresenter(view as WorkoutsHorizontalView)
            WorkoutsBaseModel.ItemType.MEDITATIONS -> WorkoutsHorizontalPresenter3(view as WorkoutsHorizontalView)
            WorkoutsBaseModel.ItemType.WOMEN_WORKOUTS_TOP -> WorkoutsLandPresenter(view as WomenTopWorkoutsHorizontalView)
            WorkoutsBaseModel.ItemType.FAVORITES -> WorkoutsFavoritePresenter(view as WorkoutsCategoryView)
            WorkoutsBaseModel.ItemType.EXPLORE_ALL -> WorkoutsAllPresenter(view as WorkoutsCategoryView)
            else -> Item0dpHeightPresenter(view as Item0dpHeightView)
        }
    }

    /**
     * RecyclerView recycles views only among rows with the same view type, so items sharing an
     * ItemType reuse each other's views.
     */
    override fun getItemViewType(position: Int): Int {
        return data.get(position).type.ordinal
    }
}
