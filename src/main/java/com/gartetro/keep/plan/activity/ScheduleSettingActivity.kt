package com.gartetro.keep.plan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.fragment.ScheduleSettingFragment
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.keep.workouts.schedule.ScheduleIdStore

@Route("keepintl://schedule/setting")
@Page
class ScheduleSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This check runs after super.onCreate. When it fails, the user sees a toast and the
        // activity finishes, and the return keeps any fragment from being created.
        if (!ScheduleIdStore.isCustomizable()) {
            ToastUtils.show(R.string.customize_plan_tips)
            finish()
            return
        }

        showFragment(ScheduleSettingFragment.create(this, intent.extras))
    }

    companion object Launcher {
        /**
         * Adds no extras of its own, so the fragment gets only what the router or navigator
         * supplies.
         */
        fun launch(context: Context) {
            val intent = Intent()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityNavigator.startActivityWithIntent(context, ScheduleSettingActivity::class.java, intent)
        }
    }
}
