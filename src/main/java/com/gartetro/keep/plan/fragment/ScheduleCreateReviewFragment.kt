/*
 * Shows the review step of plan creation and submits the join request. initView reads the plan id,
 * fills the title, the bolded plan name and a review view, wires the buttons, and subscribes to
 * two view-model results. A tap on the create button sends the start date and schedule id from
 * PlanHelper through viewModel.startJoin, shows a loading state and blocks repeat taps with
 * isSubmitting. On success, either observer launches ScheduleBuildingActivity with week and
 * workout counts; on error, both clear the loading state so the user can try again.
 */
package com.gartetro.keep.plan.fragment

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.schedule.ScheduleJoinEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.activity.ScheduleBuildingActivity
import com.gartetro.keep.plan.helper.PlanHelper
import com.gartetro.keep.plan.mvp.view.ScheduleReviewView
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import kotlinx.android.synthetic.main.fragment_schedule_create.*

class ScheduleCreateReviewFragment: BaseFragment() {

    // Assigned in observeCreateResult, so that call must come before observeJoinResult and before
    // any tap on the create button.
    private lateinit var viewModel: ScheduleViewModel
    // Set on tap and cleared by the observers on success or error, so only one request is in
    // flight at a time.
    private var isSubmitting = false
    private var planId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_create
    }

    override fun initView(contentView: View?, savedInstanceState: Bundle?) {
        planId = arguments?.getString("key.plan.id")
        setupViews()
        setupListeners()
        observeCreateResult()
        observeJoinResult()
        trackPageView()
    }

    private fun observeCreateResult() {
        viewModel = ViewModelProviders.of(this)[ScheduleViewModel::class.java]
        viewModel.getScheduleJoinData().result.observe(this, Observer { listResource: Resource<ScheduleJoinEntity>? ->
            if (listResource?.isSuccess == true) {
                // A missing payload or count falls back to 0 workouts. The count is stored in
                // PlanHelper before the week count is read back from it.
                val scheduleCount = listResource.data?.data?.workoutCount ?: 0
                PlanHelper.setWorkoutCount(scheduleCount)
                val weekCount = PlanHelper.getWeekCount()
                ScheduleBuildingActivity.launch(context!!, weekCount, scheduleCount, planId)
                isSubmitting = false
                btnScheduleCreateNext.setLoading(false)
            }
            if (listResource?.isError == true) {
                isSubmitting = false
                btnScheduleCreateNext.setLoading(false)
            }
        })
    }

    private fun observeJoinResult() {
        viewModel.getPlanGuideScheduleJoinData().result.observe(this, Observer { listResource:
                                                                                   Resource<ScheduleJoinEntity>? ->
            if (listResource?.isSuccess == true) {
                val data = listResource.data?.data
                if (data != null) {
                    // Here both counts come straight from the response rather than from
                    // PlanHelper.
                    ScheduleBuildingActivity.launch(context!!, data.weekCount, data.getWorkoutCount(), planId)
                    isSubmitting = false
                    btnScheduleCreateNext.setLoading(false)
                }
            }
            if (listResource?.isError == true) {
                isSubmitting = false
                btnScheduleCreateNext.setLoading(false)
            }
        })
    }

    private fun setupViews() {
        textScheduleCreateTitle.text = getString(R.string.review)
        // The plan name is wrapped in <strong> so that Html.fromHtml renders it bold inside the
        // review_info text.
        val planName = "<strong>${PlanHelper.getPlanName()}</strong>"
        val defaultInfo = getString(R.string.review_info, planName)
        textScheduleCreateSubTitle.text = Html.fromHtml(defaultInfo)
        btnScheduleCreateNext.setText(getString(R.string.create_program))
        btnScheduleCreateNext.setLoading(false)
        val reviewView = ScheduleReviewView.inflate(context)
        reviewView.setup()
        layoutScheduleWrapper.addView(reviewView)
    }

    private fun setupListeners() {
        imgScheduleCreateClose.setOnClickListener {
            activity?.finish()
        }
        btnScheduleCreateNext.setOnClickListener {
            // Ignores taps while a submission is pending.
            if (isSubmitting) return@setOnClickListener
            isSubmitting = true
            val param = HashMap<String, String>()
            // The start date is the only request parameter; the schedule id is passed separately.
            param["startDate"] = PlanHelper.getStartDate()
            btnScheduleCreateNext.setLoading(true)
            viewModel.startJoin(PlanHelper.getScheduleId(), param)
        }
    }

    private fun trackPageView() {
        // Copied into a HashMap for the PageEvent; "type" is always "normal" on this screen.
        val map: MutableMap<String, Any?> = ArrayMap()
        map["plan_id"] = planId
        map["type"] = "normal"
        val event = PageEvent("page_program_review", HashMap(map))
        EventTracker.track(event)
    }

    companion object {

        fun newInstance(context: Context, bundle: Bundle?): ScheduleCreateReviewFragment {
            return Fragment.instantiate(context,
                    ScheduleCreateReviewFragment::class.java.name, bundle) as ScheduleCreateReviewFragment
        }
    }
}
