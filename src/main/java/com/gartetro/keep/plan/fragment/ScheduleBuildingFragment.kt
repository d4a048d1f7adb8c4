/*
 * Runs a timed "building your plan" screen, then switches it to a finished state with a Next
 * button. initView reads the plan id and the week and workout counts from the arguments, then
 * starts an IntervalTimer that fires every 100 ms. Each tick either advances the progress bar or,
 * once past 30 ticks, stops the timer and fades in the done title, info, image and button. The
 * Next button records a completion event with the plan id, turns on auto download, opens the plan
 * and finishes the activity. The timer is created in initView and stopped again in onDestroy.
 */
package com.gartetro.keep.plan.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.utils.AnimatorUtils
import com.gartetro.keep.domain.utils.timer.IntervalTimer
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.plan.download.DownloadManager
import com.gartetro.keep.plan.helper.PlanHelper
import com.gartetro.keep.schema.SchemaRouter
import kotlinx.android.synthetic.main.fragment_schedule_building.*
import java.util.concurrent.TimeUnit

class ScheduleBuildingFragment : BaseFragment() {

    /**
     * Created in startBuilding; onDestroy stops it, so the fragment relies on initView having run
     * before it is destroyed.
     */
    private lateinit var intervalHelper : IntervalTimer
    /**
     * Set from the "intent.key.plan.id" argument and sent as "plan_id" in the completion event.
     */
    private var planId : String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_building
    }

    override fun initView(contentView: View?, savedInstanceState: Bundle?) {
        startBuilding()
        setupNextButton()
    }


    private fun startBuilding() {
        // PlanHelper.reset() runs before any argument is read, each time building starts.
        PlanHelper.reset()
        planId = arguments?.getString("intent.key.plan.id")
        // Bundle.getInt returns 0 for a missing key, and the result is null only when there are no
        // arguments at all.
        val weekCount = arguments?.getInt("intent.key.week.count")
        val workoutCount = arguments?.getInt("intent.key.workout.count")
        textScheduleBuildingInfo.text = getString(R.string.building_weeks_workouts, weekCount, workoutCount)
        intervalHelper = IntervalTimer()
        // Starts with no delay and a 100 ms period; the listener closes over intervalHelper so it
        // can stop itself.
        intervalHelper.start(0L, 100L, TimeUnit.MILLISECONDS, object: IntervalTimer.TickListener{
            override fun onTick(tick: Long) {
                // building is shown as done after 30 ticks of 100 ms
                val progress = tick / 30.0f
                // With tick 15 the bar gets 0.5, and tick 30 gives exactly 1.0, which still goes
                // to the bar; tick 31 (31/30 ≈ 1.03) is the first to reach this branch, and stop()
                // keeps it from running again.
                if (progress > 1) {
                    intervalHelper.stop()

                    btnScheduleBuildingNext.visibility = View.VISIBLE
                    textScheduleBuildingTitle.setText(R.string.intl_all_set)
                    textScheduleBuildingInfo.textSize = 16f
                    // Both branches use the same format string, filled with 7 in the training app
                    // and 3 otherwise; context?.let skips the text when the fragment is detached.
                    if (AppEnvironment.isTraining) {
                        context?.let {
                            val format = it.getString(R.string.schedule_building_done_info)
                            textScheduleBuildingInfo.text = String.format(format, 7)
                        }
                    } else {
                        context?.let {
                            val format = it.getString(R.string.schedule_building_done_info)
                            textScheduleBuildingInfo.text = String.format(format, 3)
                        }
                    }

                    // The done image depends on the current app, with one drawable each for
                    // training, yoga and women.
                    imgScheduleBuilding.setImageResource(when (AppEnvironment.currentApp) {
                        App.training -> {
                            R.drawable.ic_schedule_building_done
                        }
                        App.yoga -> {
                            R.drawable.pic_building_plan_done
                        }
                        App.women -> {
                            R.drawable.img_plan_build_women
                        }
                    })
                    // Title, info, button and image are faded in together after their content has
                    // been swapped.
                    AnimatorUtils.fadeIn(textScheduleBuildingTitle)
                    AnimatorUtils.fadeIn(textScheduleBuildingInfo)
                    AnimatorUtils.fadeIn(btnScheduleBuildingNext)
                    AnimatorUtils.fadeIn(imgScheduleBuilding)
                } else {
                    progressScheduleBuilding.setProgress(progress)
                }
            }
        })
    }


    private fun setupNextButton() {
        btnScheduleBuildingNext.setOnClickListener {
            val map = ArrayMap<String, Any?>()
            map["plan_id"] = planId
            // The event is sent before the plan screen opens and the activity finishes.
            AnalyticsTracker.track("program_create_complete", map as Map<String, Any>)
            // Auto download is switched on just before the plan is opened.
            DownloadManager.setAutoDownload(true)
            context?.let { SchemaRouter.openPlan(it) }
            activity?.finish()
        }
        // Yoga gets button style 5; the other apps keep the layout's default.
        if (AppEnvironment.isYoga) {
            btnScheduleBuildingNext.setButtonStyle(5)
        }
    }

    override fun onDestroy() {
        // Stops the timer before the base class tears down, so no tick arrives for a destroyed
        // fragment.
        intervalHelper.stop()
        super.onDestroy()
    }


    companion object {

        /**
         * The bundle becomes the fragment's arguments, which startBuilding reads.
         */
        fun newInstance(context: Context, bundle: Bundle?): ScheduleBuildingFragment {
            return Fragment.instantiate(context,
                    ScheduleBuildingFragment::class.java.name, bundle) as ScheduleBuildingFragment
        }
    }
}
