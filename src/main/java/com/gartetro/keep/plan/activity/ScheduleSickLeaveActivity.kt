/*
 * Hosts ScheduleSickLeaveFragment. The Launcher carries one schedule's detail data as a
 * Serializable extra, and onCreate forwards the extras bundle to the fragment unchanged.
 */
package com.gartetro.keep.plan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity
import com.gartetro.keep.plan.fragment.ScheduleSickLeaveFragment
import com.gartetro.keep.utils.ActivityNavigator
import java.io.Serializable

class ScheduleSickLeaveActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showFragment(ScheduleSickLeaveFragment.create(this@ScheduleSickLeaveActivity, intent.extras))
    }

    companion object Launcher {
        fun launch(context: Context, scheduleData: ScheduleDetailEntity.ScheduleDetailData) {
            val intent = Intent()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The cast selects putExtra's Serializable overload, so the fragment must read the
            // value back as Serializable under "intent.key.schedule.data".
            intent.putExtra("intent.key.schedule.data", scheduleData as Serializable)
            ActivityNavigator.startActivityWithIntent(context, ScheduleSickLeaveActivity::class.java, intent)
        }
    }
}
