/*
 * Sets up a fixed "explore all workouts" row once, at construction, and ignores bound data: the
 * row gets its label, a leading icon and a trailing arrow, and a tap starts
 * WorkoutExploreActivity. Nothing depends on the model, so bindData is empty.
 */
package com.gartetro.keep.home.mvp.items

import android.os.Build
import androidx.core.content.ContextCompat
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.WorkoutsBaseModel
import com.gartetro.keep.home.mvp.view.WorkoutsCategoryView
import com.gartetro.keep.workouts.search.WorkoutExploreActivity

class WorkoutsAllPresenter(view: WorkoutsCategoryView) : Presenter<WorkoutsCategoryView, WorkoutsBaseModel>(view) {
    init {
        view.text = view.context.getString(R.string.explore_all_workouts)
        // From API 17 the drawables are placed by start and end, so the icon and arrow swap sides
        // in right-to-left layouts; older versions only offer fixed left and right slots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.ic_workouts_all_workouts),
                    null,
                    ContextCompat.getDrawable(view.context, R.drawable.arrow_right),
                    null)
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.ic_workouts_all_workouts),
                    null,
                    ContextCompat.getDrawable(view.context, R.drawable.arrow_right),
                    null)
        }
        view.setOnClickListener {
            WorkoutExploreActivity.start(view.context)
        }
    }

    override fun bindData(model: WorkoutsBaseModel?) {

    }
}
