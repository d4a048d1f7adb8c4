/*
 * Hosts a single review fragment, reached either through the router path or through the start
 * helper. The helper puts the user params into the intent under a fixed key, and onCreate passes
 * the whole extras bundle to PlanGuideReviewFragment.newInstance, so the key written here is the
 * one the fragment receives.
 */
package com.gartetro.keep.plan.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.utils.ActivityNavigator

@Route("keepintl://plan/guide/review_page")
class PlanGuideReviewActivity: BaseActivity() {

    companion object Launcher {

        fun start(context: Context, userParams: PlanGuideUserParams) {
            val intent = Intent(context, PlanGuideReviewActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtra("plan_guide_user_params", userParams)

            ActivityNavigator.startActivityWithIntent(context, PlanGuideReviewActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showFragment(PlanGuideReviewFragment.newInstance(this, intent.extras))
    }
}
