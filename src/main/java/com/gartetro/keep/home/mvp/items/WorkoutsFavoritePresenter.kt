/*
 * Sets up a fixed "favorite workouts" row once, at construction, with label, leading icon and
 * trailing arrow; bindData does nothing. A tap checks login state at click time, so signed-out
 * users go to the account service's launch flow and signed-in users to FavoritesActivity.
 */
package com.gartetro.keep.home.mvp.items

import android.os.Build
import androidx.core.content.ContextCompat
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.WorkoutsBaseModel
import com.gartetro.keep.home.mvp.view.WorkoutsCategoryView
import com.gartetro.keep.workouts.favorite.FavoritesActivity

class WorkoutsFavoritePresenter(view: WorkoutsCategoryView) : Presenter<WorkoutsCategoryView, WorkoutsBaseModel>(view) {
    init {
        view.text = view.context.getString(R.string.favorite_workout)
        // From API 17 the icon sits at start and the arrow at end, mirroring in right-to-left
        // layouts; older versions use fixed left and right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.ic_workouts_favorite),
                    null,
                    ContextCompat.getDrawable(view.context, R.drawable.arrow_right),
                    null)
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.ic_workouts_favorite),
                    null,
                    ContextCompat.getDrawable(view.context, R.drawable.arrow_right),
                    null)
        }
        view.setOnClickListener {
            if (!LoginChecker.isLoggedIn()) {
                // If getService returns null the safe call skips the launch and the tap has no
                // visible effect.
                KRouter.getService(AccountService::class.java)?.launch(view.context)
            } else {
                FavoritesActivity.start(view.context)
            }
        }
    }

    override fun bindData(model: WorkoutsBaseModel?) {


    }
}
