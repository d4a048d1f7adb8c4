/*
 * Drives a multi-step guide in which each step is a PlanScheduleGuideFragment shown in the same
 * container, with this activity acting as the fragments' selection listener. The first fragment is
 * built from the launching intent and is not added to the back stack. Each chosen condition builds
 * the next fragment from a fresh bundle and pushes it, so Back walks through the steps in reverse.
 * stepCount follows the step depth and is sent with a page-view analytics event whenever a step
 * fragment is shown.
 */
package com.gartetro.keep.plan.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.utils.ActivityNavigator

@Route("keepintl://plan/guide/common_page")
class ScheduleGuideActivity : BaseActivity(), PlanGuideSelectionListener {

    companion object Launcher {
        fun start(context: Context, data: PlanScheduleGuideEntity.ConditionTree, userParams: PlanGuideUserParams) {
            val intent = Intent(context, ScheduleGuideActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("plan_schedule_guide_children_data", data)
            intent.putExtra("plan_schedule_guide_user_params", userParams)
            ActivityNavigator.startActivityWithIntent(context, ScheduleGuideActivity::class.java, intent)
        }
    }

    /**
     * Starts at 1 for the initial fragment, rises before each step is pushed and falls after every
     * back press.
     */
    private var stepCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showGuideFragment(intent.extras, false)
    }

    /**
     * 切换fragment，附加额外参数
     */
    override fun showFragment(newFragment: BaseFragment, args: Bundle?, pushToStack: Boolean) {
        // Once the activity is finishing, nothing is committed and currentFragment keeps its old
        // value.
        if (isFinishing) {
            return
        }
        currentFragment = newFragment
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        if (args != null) {
            newFragment.arguments = args
        }
        // The four animations are enter and exit for this forward replace, then enter and exit for
        // the matching pop, so Back animates in the opposite direction.
        fragmentTransaction.setCustomAnimations(
                R.anim.open_next,
                R.anim.close_main,
                R.anim.open_main,
                R.anim.close_next
        )
        fragmentTransaction.replace(R.id.ui_framework__fragment_container, newFragment)
        if (pushToStack) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commit()
    }

    override fun onConditionChosen(data: PlanScheduleGuideEntity.ConditionTree, userParams: PlanGuideUserParams) {
        // The increment comes before showGuideFragment so the tracked event carries the new step,
        // for example 2 for the first chosen condition.
        stepCount++
        val bundle = Bundle()
        bundle.putParcelable("plan_schedule_guide_children_data", data)
        bundle.putParcelable("plan_schedule_guide_user_params", userParams)
        showGuideFragment(bundle)
    }

    override fun onFlowFinished() {
        // Finishing the flow is handled exactly like a Back press, including the stepCount
        // decrement.
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The decrement happens after whatever the base handling did, whether that popped a step
        // or did something else.
        stepCount--
    }

    private fun showGuideFragment(bundle: Bundle?, pushToStack: Boolean = true) {
        val schedule = PlanScheduleGuideFragment()
        schedule.listener = this
        showFragment(schedule, bundle, pushToStack)
        // Tracking runs after showFragment returns, including the case where showFragment returned
        // early because the activity is finishing.
        trackPageView()
    }

    private fun trackPageView() {
        val params = ArrayMap<String, Any>().apply {
            put("step", stepCount)
            put("refer", "page_program_list")
        }
        AnalyticsTracker.trackEvent("page_program_join", params)
    }
}
