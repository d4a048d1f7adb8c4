/*
 * Shows a recommended plan for review and lets the user pick a start date and create it. initView
 * wires the clicks, builds the view model and presenter, and sets today as the date. loadData then
 * asks the view model for the recommendation, using the params in the arguments. bindPlan fills
 * the screen and decides whether payment is needed. The action button runs createPlan, which sends
 * logged-out users to login, then either opens the coins pay dialog or joins directly. A finished
 * payment returns through onCoinsTaskDone and the join outcome through onScheduleResult.
 */
package com.gartetro.keep.plan.guide

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.coins.CoinsPayDialog
import com.gartetro.keep.coins.CoinsPayParams
import com.gartetro.keep.coins.CoinsTaskListener
import com.gartetro.keep.coins.ProductEventType
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.schedule.PlanGuideRecommendPlanEntity.PlanGuideRecommendPlan
import com.gartetro.keep.data.model.schedule.ScheduleBaseData
import com.gartetro.keep.domain.utils.DomainUtils
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.activity.ScheduleBuildingActivity
import com.gartetro.keep.plan.helper.PlanHelper
import com.gartetro.keep.plan.viewmodel.PlanGuideViewModel
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

class PlanGuideReviewFragment : LazyFragment(), CoinsTaskListener {

    /**
     * Selected start date in Calendar terms, with a zero-based month; set to today by
     * initViewModel and used to seed the date picker.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    /**
     * Set by bindPlan; it decides between opening the pay dialog and joining directly.
     */
    private var needsPayment: Boolean = false
    /**
     * Blocks duplicate join requests from repeated taps; cleared only in onScheduleResult.
     */
    private var isSubmitting: Boolean = false
    private lateinit var planGuideViewModel: PlanGuideViewModel
    private var recommendPlan: PlanGuideRecommendPlan? = null
    private lateinit var reviewPresenter: ReviewPresenter
    /**
     * Set once the pay dialog is opened, so the next onResume reloads the recommendation and picks
     * up a changed paid state.
     */
    private var pendingRefresh: Boolean = false
    private val accountService = KRouter.getService(AccountService::class.java)
    /**
     * One-shot listener: after sign-in it retries createPlan and unregisters itself, so a later
     * sign-in does not create the plan again.
     */
    private val accountCallback = object : AccountListener {
        override fun onSignedIn(info: Meta) {
            createPlan()
            accountService?.removeListener(this)
        }

        override fun onLogout(info: Meta) {}
    }

    companion object {
        fun newInstance(context: Context, extras: Bundle?): PlanGuideReviewFragment {
            return Fragment.instantiate(context, PlanGuideReviewFragment::class.java.name,
                    extras) as PlanGuideReviewFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_guide_review
    }

    override fun loadData() {
        // Needs planGuideViewModel from initViewModel; nothing is loaded when the user params
        // argument is missing.
        arguments?.getParcelable<PlanGuideUserParams>("plan_guide_user_params")
                ?.let {
                    planGuideViewModel.loadRecommendPlan(it)
                }
    }

    override fun initView(view: View?, extras: Bundle?) {
        bindClickListeners()
        initViewModel()
    }

    private fun bindClickListeners() {
        view!!.findViewById<ImageView>(R.id.close).setOnClickListener {
            activity?.finish()
        }
        view!!.findViewById<KeepButton>(R.id.actionButton).setOnClickListener {
            createPlan()
        }
        view!!.findViewById<RelativeLayout>(R.id.dateLayout).setOnClickListener {
            showDatePicker()
        }
    }

    /**
     * 如果用户未登录时，跳转到登录界面
     */
    private fun requireLogin(): Boolean {
        // takeUnless yields the service only while the user is logged out; with no AccountService
        // registered this returns false and plan creation goes on.
        accountService?.takeUnless { LoginChecker.isLoggedIn() }
                ?.let {
                    it.login(context!!)
                    it.addListener(accountCallback)
                    return true
                }
        return false
    }

    private fun createPlan() {
        if (requireLogin()) return

        if (needsPayment) {
            // No dialog appears when the fragment manager or the bound plan is missing, and
            // pendingRefresh then stays unchanged.
            fragmentManager?.run {
                buildPayParams()
                        ?.also { CoinsPayDialog.newInstance(it).showWithCallback(this, this@PlanGuideReviewFragment) }
                        ?.also { pendingRefresh = true }
            }
        } else {
            joinPlan()
        }
    }

    private fun joinPlan() {
        if (isSubmitting) return
        // Without a bound plan id nothing is sent and the button never enters its loading state.
        recommendPlan?.id()?.let {
            isSubmitting = true
            view!!.findViewById<KeepButton>(R.id.actionButton).setLoading(true)
            // The start date is the one setDate saved through PlanHelper.
            planGuideViewModel.loadScheduleJoin(it, PlanHelper.getStartDate())
        }
    }

    private fun buildPayParams(): CoinsPayParams? {
        return recommendPlan?.let {
            CoinsPayParams().apply {
                titleRes = R.string.unlock_program
                name = it.title()
                entityId = it.id()
                entityType = ProductEventType.SCHEDULE.entityType
            }
        }
    }

    private fun showDatePicker() {
        val datePickerDialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // The picker reports year, month, day, while setDate takes them in reverse order.
                setDate(dayOfMonth, monthOfYear, year)
            }
        }, year, month, day).also {
            // One second back from now so that today stays selectable; the upper bound is seven
            // days ahead.
            it.setMinDate(Calendar.getInstance().also {
                it.setTimeInMillis(System.currentTimeMillis() - 1000)
            })
            it.setMaxDate(Calendar.getInstance().also {
                it.add(Calendar.DATE, 7)
            })
        }
        datePickerDialog.show(parentFragmentManager, "")
    }

    @SuppressLint("SetTextI18n")
    private fun setDate(day: Int, month: Int, year: Int) {
        this.year = year
        this.month = month
        this.day = day
        val rightDate = Calendar.getInstance()
        // Calendar.set leaves the time-of-day fields alone, so the saved millis are the chosen day
        // at the current clock time.
        rightDate.set(year, month, day)
        val date = rightDate.timeInMillis
        view!!.findViewById<TextView>(R.id.date).text = DateUtils.formatTimeLocal("EEE, dd MMM", date)
        PlanHelper.saveStartDate(date)
    }

    private fun initViewModel() {
        planGuideViewModel = ViewModelProviders.of(this)
                .get(PlanGuideViewModel::class.java)
        reviewPresenter = ReviewPresenter(this, planGuideViewModel)
        // Makes today the default start date, which also stores it through PlanHelper before any
        // plan is loaded.
        Calendar.getInstance().apply {
            setDate(get(Calendar.DAY_OF_MONTH),
                    get(Calendar.MONTH), get(Calendar.YEAR))
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindPlan(plan: PlanGuideRecommendPlan) {
        recommendPlan = plan
        plan.imageUrl()?.run {
            view!!.findViewById<KeepImageView>(R.id.planImage).loadImage(this)
        }
        plan.title()?.let {
            view!!.findViewById<TextView>(R.id.planTitle).text = it
        }
        context?.let { ctx ->
            var weeks = ctx.getString(R.string.reward_weeks, plan.weeks().toString())
            val workoutType = WorkoutTypeHelper.getType(plan.workoutType()).description
            view!!.findViewById<TextView>(R.id.planWeeks).text = "$weeks · $workoutType"

            var desc = ctx.getString(R.string.training_days)
            view!!.findViewById<TextView>(R.id.planDays).text = "$desc:${plan.days()}"

            desc = ctx.getString(R.string.minutes_per_day)
            view!!.findViewById<TextView>(R.id.planMinutes).text = "$desc:${plan.minutes()}"
        }

        // Any isPaid value that DomainUtils.isTrue does not accept as true means the pay dialog
        // comes before joining.
        needsPayment = !DomainUtils.isTrue(plan.isPaid())
        view!!.findViewById<KeepButton>(R.id.actionButton).setText(R.string.create_program)
        // Date picking and the action button are switched on here, once the plan details are
        // shown.
        view!!.findViewById<RelativeLayout>(R.id.dateLayout).isClickable = true
        view!!.findViewById<KeepButton>(R.id.actionButton).isEnabled = true

        // Logs a review page event each time a plan is bound, including after the reload in
        // onResume.
        trackJoin(recommendPlan?.id())
    }

    /**
     * On success the building screen is launched and the button keeps its loading state; on
     * failure loading stops so the user can try again.
     */
    fun onScheduleResult(success: Boolean, schedule: ScheduleBaseData?) {
        if (success && schedule != null) {
            context?.let {
                val weekCount = schedule.weekCount
                val workoutCount = schedule.workoutCount
                ScheduleBuildingActivity.Launcher.launch(it, weekCount, workoutCount, recommendPlan?.id())
            }
        } else {
            view!!.findViewById<KeepButton>(R.id.actionButton).setLoading(false)
        }
        // Reset in both cases so that another join can be attempted.
        isSubmitting = false
    }

    private fun trackJoin(planId: String?) {
        val event = PageEvent("page_program_review", HashMap<String, Any?>().apply {
            this["plan_id"] = planId
            this["type"] = "customize"
        })
        event.setSubPage("page_program_join")
        EventTracker.track(event)
    }

    override fun onResume() {
        super.onResume()
        // Cleared after reloading so the reload runs only once per pay dialog.
        if (pendingRefresh) {
            loadData()
            pendingRefresh = false
        }
    }

    /**
     * Runs after the coins payment completes and joins the plan without going through createPlan
     * again.
     */
    override fun onCoinsTaskDone() {
        joinPlan()
    }

    override fun onDestroyView() {
        // Drops the login listener if login never finished, so it cannot call createPlan after the
        // view is gone.
        accountService?.removeListener(accountCallback)
        super.onDestroyView()
    }
}
