/*
 * Hosts ScheduleSummaryFragment after clearing PlanHelper state. The Launcher adds no extras, so
 * the fragment receives only what the navigator supplies.
 */
package com.gartetro.keep.plan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.plan.fragment.ScheduleSummaryFragment
import com.gartetro.keep.plan.helper.PlanHelper
import com.gartetro.keep.utils.ActivityNavigator

@Page
class TrainerSummaryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the fragment is created, so the fragment starts after the reset.
        PlanHelper.reset()
        showFragment(ScheduleSummaryFragment.newInstance(this, intent.extras))
    }

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, TrainerSummaryActivity::class.java, intent)
        }
    }
}
