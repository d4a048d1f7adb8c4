/*
 * Hosts ScheduleCreateReviewFragment for one plan. The Launcher puts the plan id into the intent,
 * and onCreate passes all extras straight to the fragment.
 */
package com.gartetro.keep.plan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.commonui.ext.applyTranslucentStatusTheme
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.plan.fragment.ScheduleCreateReviewFragment
import com.gartetro.keep.utils.ActivityNavigator

class ScheduleCreateReviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTranslucentStatusTheme()
        super.onCreate(savedInstanceState)

        showFragment(ScheduleCreateReviewFragment.newInstance(this@ScheduleCreateReviewActivity, intent.extras))
    }

    companion object Launcher {
        fun launch(context: Context, planId: String?) {
            val intent = Intent()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The key here is "key.plan.id", not the "intent.key.plan.id" used by
            // ScheduleBuildingActivity; the fragment must read this exact name. A null planId is
            // stored as a null extra.
            intent.putExtra("key.plan.id", planId)
            ActivityNavigator.startActivityWithIntent(context, ScheduleCreateReviewActivity::class.java, intent)
        }
    }
}
