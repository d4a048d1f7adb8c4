/*
 * Supplies the main screen's navigation: schemas open through the main schema launcher against
 * MainActivity, and the bottom tabs are built once when the service is constructed. The timeline
 * tab is added first, and only when a SocialService is registered with the router; home, plan,
 * workouts and me always follow in that order.
 */
package com.gartetro.component

import android.content.Context
import android.os.Bundle
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.MainTab
import com.gartetro.framework.services.NavigationService
import com.gartetro.framework.services.SocialService
import com.gartetro.keep.home.workoutintro.WorkoutsFragment
import com.gartetro.keep.main.MainSchemaLauncher
import com.gartetro.keep.main.MineFragment
import com.gartetro.keep.plan.fragment.PlanHostFragment
import com.gartetro.yoga.R
import com.gartetro.yoga.main.HomeFragment
import com.gartetro.yoga.main.MainActivity

class NavigationServiceImpl : NavigationService {
    private val tabs: MutableList<MainTab> = ArrayList()

    override fun openSchema(context: Context, schema: String?, bundle: Bundle?) = MainSchemaLauncher.launchActivity(context, MainActivity::class.java, schema, bundle)

    constructor() {
        // One drawable selector serves as the text colour for every tab.
        val textId = R.drawable.main_tab_text_color_selector
        KRouter.getService(SocialService::class.java)?.apply {
            tabs.add(MainTab("timeline", R.string.feed, R.drawable.tab_selector_feed, textId, timelineFragment))
        }
        tabs.add(MainTab("home", R.string.intl_tab_home, R.drawable.tab_selector_home, textId, HomeFragment::class.java))
        tabs.add(MainTab("plan", R.string.tab_plan, R.drawable.main_tab_plan_icon_selector, textId, PlanHostFragment::class.java))
        tabs.add(MainTab("workouts", R.string.tab_explore, R.drawable.tab_selector_session, textId, WorkoutsFragment::class.java))
        tabs.add(MainTab("me", R.string.intl_tab_me, R.drawable.tab_selector_me, textId, MineFragment::class.java))
    }

    /**
     * Returns the same list instance on every call, not a copy.
     */
    override fun getTabs() = tabs
}
