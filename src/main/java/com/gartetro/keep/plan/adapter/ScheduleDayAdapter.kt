/*
 * Turns the rows of a schedule day into views and presenters, choosing both by the row model's
 * ItemType. getItemViewType reports a row's ItemType ordinal, createView builds the matching view
 * from that number, and createPresenter wraps a view in the presenter for the same number. The
 * presenter branch casts the view to the class the view branch builds, so the two when blocks must
 * map every ItemType the same way.
 */
package com.gartetro.keep.plan.adapter

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.plan.mvp.model.ScheduleDayBaseModel
import com.gartetro.keep.plan.mvp.model.ScheduleDayBaseModel.ItemType
import com.gartetro.keep.plan.mvp.presenter.ScheduleArticlePresenter
import com.gartetro.keep.plan.mvp.presenter.ScheduleCalorieItemPresenter
import com.gartetro.keep.plan.mvp.presenter.ScheduleBannerAdPresenter
import com.gartetro.keep.plan.mvp.presenter.ScheduleDayCoachPresenter
import com.gartetro.keep.plan.mvp.presenter.ScheduleDayWorkoutExtraPresenter
import com.gartetro.keep.plan.mvp.presenter.ScheduleDayRestPresenter
import com.gartetro.keep.plan.mvp.presenter.ScheduleDayTitlePresenter
import com.gartetro.keep.plan.mvp.presenter.WorkoutItemPresenter
import com.gartetro.keep.plan.mvp.view.ScheduleArticleView
import com.gartetro.keep.plan.mvp.view.ScheduleCalorieItemView
import com.gartetro.keep.plan.mvp.view.ScheduleDayCoachView
import com.gartetro.keep.plan.mvp.view.ScheduleDayRestView
import com.gartetro.keep.plan.mvp.view.ScheduleDayTitleView
import com.gartetro.keep.plan.mvp.view.ScheduleDayWorkoutExtraItemView
import com.gartetro.keep.plan.mvp.view.ScheduleDayWorkoutItemView
import com.calnozo.ad.service.widget.FacebookBannerAdView

/**
 * Rows are ScheduleDayBaseModel items, and each row's itemType alone decides its layout and its
 * presenter.
 */
class ScheduleDayAdapter : BaseRecyclerAdapter<ScheduleDayBaseModel>() {

    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        // viewType is turned back into an ItemType by indexing values(). Any number
        // getItemViewType produced is in range. Any number outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException, because the exhaustive when shows eight constants.
        return when (ItemType.values()[viewType]) {
            ItemType.WORKOUT -> ScheduleDayWorkoutItemView.newInstance(parent)
            ItemType.REST_DAY -> ScheduleDayRestView.create(parent)
            ItemType.COACH -> ScheduleDayCoachView.create(parent)
            ItemType.TITLE -> ScheduleDayTitleView.create(parent)
            ItemType.EXTRA -> ScheduleDayWorkoutExtraItemView.create(parent)
            // AD rows are the only case whose view comes from outside the plan view package.
            ItemType.AD -> FacebookBannerAdView.create(parent)
            ItemType.ARTICLE -> ScheduleArticleView.create(parent)
            ItemType.CALORIE -> ScheduleCalorieItemView.create(parent)
        }
    }

    override fun createPresenter(view: View, viewType: Int): Presenter<*, *>? {
        // The return type is nullable, yet each branch returns a presenter. A view of the wrong
        // class for its viewType makes the cast throw ClassCastException.
        return when (ItemType.values()[viewType]) {
            ItemType.WORKOUT -> WorkoutItemPresenter(view as ScheduleDayWorkoutItemView)
            ItemType.REST_DAY -> ScheduleDayRestPresenter(view as ScheduleDayRestView)
            ItemType.COACH -> ScheduleDayCoachPresenter(view as ScheduleDayCoachView)
            ItemType.TITLE -> ScheduleDayTitlePresenter(view as ScheduleDayTitleView)
            ItemType.EXTRA -> ScheduleDayWorkoutExtraPresenter(view as ScheduleDayWorkoutExtraItemView)
            ItemType.AD -> ScheduleBannerAdPresenter(view as FacebookBannerAdView)
            ItemType.ARTICLE -> ScheduleArticlePresenter(view as ScheduleArticleView)
            ItemType.CALORIE -> ScheduleCalorieItemPresenter(view as ScheduleCalorieItemView)
        }
    }

    // View types are the ordinals of the item's ItemType
    override fun getItemViewType(position: Int): Int {
        // Position must be a valid index into data.
        return data[position].itemType.ordinal
    }
}
