/*
 * Hosts ScheduleBuildingFragment. The Launcher stores the plan id, week count and workout count
 * under "intent.key.*" names, and onCreate forwards the whole extras bundle without reading it, so
 * only the fragment gives those key names meaning.
 */
package com.gartetro.keep.plan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.commonui.ext.applyTranslucentStatusTheme
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.plan.fragment.ScheduleBuildingFragment
import com.gartetro.keep.utils.ActivityNavigator

class ScheduleBuildingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied ahead of super.onCreate; keep it first.
        applyTranslucentStatusTheme()
        super.onCreate(savedInstanceState)

        showFragment(ScheduleBuildingFragment.newInstance(this@ScheduleBuildingActivity, intent.extras))
    }

    companion object Launcher {
        fun launch(context: Context, weekCount: Int, workoutCount: Int, planId: String?) {
            val intent = Intent()
            // Non-Activity callers need NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.run {
                // planId may be null, in which case a null string extra is stored under this key.
                putExtra("intent.key.plan.id", planId)
                putExtra("intent.key.week.count", weekCount)
                putExtra("intent.key.workout.count", workoutCount)
            }
            ActivityNavigator.startActivityWithIntent(context, ScheduleBuildingActivity::class.java, intent)
        }
    }
}
