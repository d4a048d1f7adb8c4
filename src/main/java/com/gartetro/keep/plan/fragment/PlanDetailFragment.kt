/*
 * Shows a training plan's detail screen: the header is first filled from launch arguments, then
 * replaced by plan data loaded through PlanViewModel, whose observer binds the header and the
 * RecyclerView list. The join button either opens the schedule review page for an unlocked plan or
 * shows a coins payment dialog for a locked one. If the user is not logged in, it starts login and
 * registers accountListener, which retries the join after sign-in. After a coins task completes,
 * shouldRefresh is set and the plan is reloaded, and the next loaded result opens the review page
 * once.
 */
package com.gartetro.keep.plan.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.coins.CoinsPayDialog
import com.gartetro.keep.coins.CoinsPayParams
import com.gartetro.keep.coins.CoinsTaskListener
import com.gartetro.keep.coins.ProductEventType
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.model.home.WorkoutHasTagEntity
import com.gartetro.keep.data.model.schedule.PlanDetailEntity
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.WorkoutsListModel
import com.gartetro.keep.intl.analytics.BranchEventTracker
import com.gartetro.keep.plan.activity.ScheduleCreateReviewActivity
import com.gartetro.keep.plan.adapter.PlanDetailAdapter
import com.gartetro.keep.plan.helper.PlanHelper
import com.gartetro.keep.plan.mvp.model.PlanDetailDescModel
import com.gartetro.keep.plan.mvp.model.PlanInfoModel
import com.gartetro.keep.plan.viewmodel.PlanViewModel
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils

class PlanDetailFragment : LazyFragment(), CoinsTaskListener {
    /**
     * Stays null until the first non-null detail data arrives, so join, share title and coins
     * params have no plan until then.
     */
    private var planData: PlanDetailEntity.PlanDetailData? = null
    /**
     * Starts from the "planId" argument and is overwritten with the loaded plan's id; used for
     * reloads, the share URL and the review launch.
     */
    private var planId = ""
    private var accountService: AccountService? = null
    /**
     * Set only by onCoinsTaskDone and cleared by the observer after it opens the review page.
     */
    private var shouldRefresh = false
    private lateinit var adapter: PlanDetailAdapter
    private lateinit var viewModel: PlanViewModel
    /**
     * On sign-in it resumes the join and unregisters itself; on not-signed-in it unregisters only
     * when meta.type is -1, so other types leave it waiting for a later sign-in.
     */
    private val accountListener = object : AccountListener {
        override fun onSignedIn(meta: Meta) {
            joinPlanAction()
            accountService?.removeListener(this)
        }

        override fun onNotSignedIn(meta: Meta) {
            if (-1 == meta.type) {
                accountService?.removeListener(this)
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters so a sign-in after the view is gone does not run joinPlanAction against a
        // missing view.
        accountService?.removeListener(accountListener)
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_detail
    }

    /**
     * Order matters: arguments must set planId before initViewModel, and viewModel must exist
     * before loadData runs.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        accountService = KRouter.getService(AccountService::class.java)
        initArguments()
        setupViews()
        setupClickListeners()
        initViewModel()
        BranchEventTracker.trackEvent(activity, BranchEventTracker.viewItemEvent)
    }

    private fun initArguments() {
        arguments?.let {
            // A missing id becomes an empty string, which is still passed to loadPlanDetail.
            planId = it.getString("planId") ?: ""
            val planName = it.getString("planName")
            val planCover = it.getString("planCover")
            val weeksInfo = it.getString("weeksInfo")

            // These argument values are placeholders; bindHeader overwrites title, cover and weeks
            // text once data loads.
            val tvWeeksInfo = requireView().findViewById<TextView>(R.id.textWeeksInfo)

            tvWeeksInfo.text = weeksInfo
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).title = planName
            requireView().findViewById<KeepImageView>(R.id.imgPlanDetailCover).loadImage(planCover)
        }
    }

    private fun setupViews() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarPlanDetail)
        // Runs once after the first layout, then on API 21+ sets the top padding to the status bar
        // height and grows the toolbar by the same amount. For example, a 168px toolbar with a
        // 63px status bar becomes 231px tall with 63px top padding.
        toolbar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Looks the toolbar up through view, which is null if the view has been destroyed
                // before layout.
                val toolbar = view?.findViewById<Toolbar>(R.id.toolbarPlanDetail)
                if (toolbar == null) {
                    return
                }

                // Removed before resizing so the height increase is not applied again on later
                // layout passes.
                toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val statusBarHeight = ViewUtils.getStatusBarHeight(context)
                    toolbar.setPadding(toolbar.paddingLeft, statusBarHeight, toolbar.paddingRight, toolbar.paddingBottom)
                    toolbar.layoutParams.height += statusBarHeight
                    toolbar.requestLayout()
                }
            }
        })

        adapter = PlanDetailAdapter()
        // Starts with an empty list because bindWorkouts edits the list returned by
        // adapter.getData() in place.
        adapter.setData(ArrayList())

        requireView().findViewById<RecyclerView>(R.id.recycleViewPlanDetail).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recycleViewPlanDetail).adapter = adapter

        // 事件触发时，重新拉取计划详情

        GlobalEventHub.observe(this, Observer { refreshEvent -> loadData() })
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(R.id.imgPlanDetailBack).setOnClickListener { activity?.finish() }
        requireView().findViewById<Button>(R.id.btnPlanDetailJoin).setOnClickListener {
            // requestLogin returns true when it started login; the join then waits for
            // accountListener instead of running now.
            if (!requestLogin(accountListener)) {
                joinPlanAction()
            }
        }
        requireView().findViewById<ImageView>(R.id.share).setOnClickListener { sharePlanDetail() }
    }

    private fun sharePlanDetail() {
        if (context == null) {
            return
        }
        // Formats the share title from the plan name, which is null before data loads, and the
        // current app's display name.
        val title = String.format(context!!.getString(R.string.intl_share_workout), planData?.name,
                when (AppEnvironment.currentApp) {
                    App.training -> context!!.getString(R.string.keep_trainer)
                    App.yoga -> context!!.getString(R.string.keep_yoga)
                    App.women -> context!!.getString(R.string.women_app_name)
                })
        // With planId "abc" the URL is the show URL followed by "schedule/detail/abc".
        val url = String.format("${UrlConfig.getShowUrl()}schedule/detail/%s", planId)
        ShareUtils.share(context, ShareUtils.Builder(activity)
                .setTitle(title)
                .setUrl(url)
                .setLogParams(ShareLogParams.Builder().setSubjectType("plan").setSubjectId(planId).build()))
        BranchEventTracker.trackEvent(activity, BranchEventTracker.shareEvent)
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(PlanViewModel::class.java)

        // Null entities and entities without data are ignored, leaving the previous binding on
        // screen.
        viewModel.getPlanDetailData().asLiveData().observe(this, Observer { planDetailEntity: PlanDetailEntity? ->
            if (planDetailEntity == null) {
                return@Observer
            }
            val planDetailData = planDetailEntity.data ?: return@Observer
            // planData is assigned before bindHeader because updateJoinButton reads its
            // unlockStatus.
            planData = planDetailData
            planId = planDetailData.id
            bindHeader(planDetailData)
            bindWorkouts(planDetailData)

            // After a coins payment, the first loaded result opens the review page, then the flag
            // is cleared so later reloads do not reopen it.
            if (shouldRefresh) {
                planData?.let {
                    openReviewPage(it)
                    shouldRefresh = false
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun bindHeader(data: PlanDetailEntity.PlanDetailData) {
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).title = data.name
        requireView().findViewById<KeepImageView>(R.id.imgPlanDetailCover).loadImage(data.picture)
        requireView().findViewById<TextView>(R.id.textWeeksInfo).let {
            val weeksText = getString(R.string.reward_weeks, data.weekCount.toString())
            // Produces the weeks string, then " · ", then the workout type's description.
            it.text = "$weeksText · ${WorkoutTypeHelper.getType(data.type).description}"
        }
        requireView().findViewById<Button>(R.id.btnPlanDetailJoin).let {
            it.visibility = View.VISIBLE
            updateJoinButton()
        }
    }

    private fun bindWorkouts(data: PlanDetailEntity.PlanDetailData) {
        // Clears and rebuilds the list so a reload does not duplicate rows: plan info,
        // description, then a workouts section only when workouts is non-null.
        val contents = adapter.getData()
        contents.clear()
        contents.add(PlanInfoModel(data.trainingDayCount, data.avgDuration))
        contents.add(PlanDetailDescModel(data.desc, data.detail))

        val workoutsTitle = getString(R.string.workout_preview)
        data.workouts?.let { workouts ->
            val list = ArrayList<SlimCourseData>().also {
                it.addAll(workouts)
            }
            contents.add(WorkoutHasTagEntity().also { entity ->
                entity.setSectionName(workoutsTitle)
                entity.setPlans(list)
            }.run {
                // The women app passes an extra true flag to WorkoutsListModel; the other apps use
                // the two-argument form.
                if (AppEnvironment.isWomen) {
                    WorkoutsListModel(this, true, true)
                } else {
                    WorkoutsListModel(this, true)
                }
            })
        }

        adapter.notifyDataSetChanged()
    }

    private fun joinPlanAction() {
        planData?.let {
            // Unlocked plans go straight to review; locked ones show the coins dialog with this
            // fragment as its callback, and nothing happens if there is no fragmentManager or no
            // params.
            if (GlobalEventHub.isUnlocked(it.unlockStatus)) {
                openReviewPage(it)
            } else {
                fragmentManager?.let { manager ->
                    buildCoinsParams()?.let { params ->
                        CoinsPayDialog.newInstance(params).showWithCallback(manager, this)
                    }
                }
            }
        }
    }

    private fun requestLogin(listener: AccountListener): Boolean {
        // True only when the user is not logged in and an AccountService exists; removing before
        // adding keeps the listener registered once. Otherwise it returns false and the caller
        // joins directly. context!! throws if the fragment is detached.
        return !LoginChecker.isLoggedIn() && accountService?.let {
            it.login(context!!)
            it.removeListener(listener)
            it.addListener(listener)
            true
        } ?: false
    }

    private fun openReviewPage(it: PlanDetailEntity.PlanDetailData) {
        val workoutType = WorkoutTypeHelper.getType(it.type).description

        // Plan info is saved before the review activity is launched with planId.
        PlanHelper.savePlanInfo(planId, it.name, it.weekCount, workoutType)

        context?.let {
            ScheduleCreateReviewActivity.launch(it, planId)
        }
    }

    /**
     * Returns null while planData is unloaded, which suppresses the coins dialog.
     */
    private fun buildCoinsParams(): CoinsPayParams? {
        return planData?.let {
            CoinsPayParams().apply {
                titleRes = R.string.unlock_program
                name = it.name
                entityId = it.id
                entityType = ProductEventType.SCHEDULE.entityType
            }
        }
    }

    override fun onCoinsTaskDone() {
        // The flag is set before reloading so the observer opens the review page when the unlocked
        // data arrives.
        shouldRefresh = true
        loadData()
    }

    /**
     * Passes null unlockStatus when no plan is loaded; the result then depends on
     * GlobalEventHub.isUnlocked.
     */
    private fun isLocked() = !GlobalEventHub.isUnlocked(planData?.unlockStatus)

    private fun updateJoinButton() {
        requireView().findViewById<Button>(R.id.btnPlanDetailJoin).setText(if (isLocked()) R.string.unlock else R.string.join_plan)
    }

    /**
     * Reloads using the current planId, which may come from arguments or from earlier loaded data.
     */
    override fun loadData() = viewModel.loadPlanDetail(planId)

    companion object {
        // The bundle is read by initArguments for the keys "planId", "planName", "planCover" and
        // "weeksInfo".
        fun newInstance(context: Context, bundle: Bundle?): PlanDetailFragment {
            return Fragment.instantiate(
                    context, PlanDetailFragment::class.java.name, bundle
            ) as PlanDetailFragment
        }
    }
}
