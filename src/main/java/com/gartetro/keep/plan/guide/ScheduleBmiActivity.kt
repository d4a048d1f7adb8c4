/*
 * Screen with @Page and a router path that shows ScheduleBmiFragment, built from the launching
 * intent's extras. The start helper stores the guide data under a fixed key and adds a new-task
 * flag when it is launched from outside an Activity. As a PageParamsProvider, the screen reports a
 * map holding step 0.
 */
package com.gartetro.keep.plan.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity
import com.gartetro.keep.routing.PageParamsProvider
import com.gartetro.keep.utils.ActivityNavigator
import java.util.HashMap

@Page
@Route("keepintl://plan/guide/bmi")
class ScheduleBmiActivity: BaseActivity(), PageParamsProvider {

    companion object Launcher {
        fun start(context: Context, data: PlanScheduleGuideEntity.PlanScheduleGuideData) {
            val intent = Intent(context, ScheduleBmiActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("plan_schedule_condition_tree", data)

            ActivityNavigator.startActivityWithIntent(context, ScheduleBmiActivity::class.java, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showFragment(ScheduleBmiFragment.newInstance(this, intent.extras))
    }

    /**
     * The getter builds a new HashMap on each access, so a caller that changes the result does not
     * affect later reads.
     */
    override val pageParams: HashMap<String, Any?>?
        get() = HashMap<String, Any?>().apply {
            put("step", 0)
        }
}
