/*
 * Hosts FavoriteWorkoutsFragment in an activity; start opens the activity from any Context through
 * ActivityNavigator.
 */
package com.gartetro.keep.workouts.favorite

import android.content.Context
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.utils.ActivityNavigator

@Page
class FavoritesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new fragment is shown on every onCreate, including recreation with a saved state.
        showFragment(FavoriteWorkoutsFragment())
    }

    companion object {
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, FavoritesActivity::class.java)
        }
    }
}
