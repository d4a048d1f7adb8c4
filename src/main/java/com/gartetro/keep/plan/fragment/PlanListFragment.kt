/*
 * Shows the list of plans in a two-column pull-to-refresh grid, toggling between the list, an
 * empty view with a retry button and a loading view. Every reload goes through
 * PlanViewModel.loadPlanList, started by loadData, retry, pull-to-refresh or any GlobalEventHub
 * emission. PlanListPresenter wraps the same view model and is bound to this fragment, which
 * implements PlanListView through showLoading, showPlans, showEmpty and getLifecycleOwner.
 * initParams must run before initView, since bindStatusHelper reads the presenter that initParams
 * creates. The host page calls trackPageExposure, and the guide overlay, built only in the
 * training environment, leads through onComplete to showGuide and ScheduleBmiActivity.
 */
package com.gartetro.keep.plan.fragment

import android.os.Bundle
import android.view.View
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyOnCreateFragment
import com.gartetro.keep.commonui.widget.CustomToolbar
import com.gartetro.keep.commonui.widget.KeepEmptyView
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.PullRefreshListener
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.adapter.PlanListAdapter
import com.gartetro.keep.plan.guide.GuideCallback
import com.gartetro.keep.plan.guide.ScheduleBmiActivity
import com.gartetro.keep.plan.helper.PlanListPresenter
import com.gartetro.keep.plan.helper.PlanListView
import com.gartetro.keep.plan.mvp.model.PlanListBaseModel
import com.gartetro.keep.plan.viewmodel.PlanViewModel
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import kotlinx.android.synthetic.main.fragment_plan_list.*

class PlanListFragment : LazyOnCreateFragment(), GuideCallback, PlanListView {

    private lateinit var viewModel: PlanViewModel
    private lateinit var planListStatusHelper: PlanListPresenter
    private lateinit var adapter: PlanListAdapter
    private lateinit var layoutEmptyView: KeepEmptyView
    private lateinit var recycleViewPlan: PullRecyclerView

    // Nullable, so the toolbar alpha and the scroll listener are skipped when the layout has no
    // customToolbar view.
    private var customToolbar: CustomToolbar? = null
    // Stays null outside the training environment, so the hide call in showGuide does nothing
    // then.
    private var guideOverlay: GuideOverlay? = null

    override fun getLayoutId(): Int {
        return if (AppEnvironment.isWomen) {
            R.layout.fragment_plan_list_women_fitness
        } else {
            R.layout.fragment_plan_list
        }
    }

    override fun initParams() {
        viewModel = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        // Presenter and fragment share this single view model, so results of loads started here
        // reach the presenter.
        planListStatusHelper = PlanListPresenter(viewModel)
    }

    private fun bindStatusHelper() {
        planListStatusHelper.observe(this)
    }


    override fun loadData() {
        loadPlanList()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        initViews()
        bindStatusHelper()
        bindListeners()
        if (AppEnvironment.isTraining) {
            // Finishing the overlay calls onComplete, which asks the view model for guide data.
            guideOverlay = GuideOverlay(rootView) { onComplete() }
        }
    }

    private fun initViews() {
        customToolbar = findViewById(R.id.customToolbar)
        recycleViewPlan = findViewById(R.id.recycleViewPlan)
        layoutEmptyView = findViewById(R.id.layoutEmptyView)
        // Two columns, scrolling vertically.
        recycleViewPlan.setLayoutManager(GridLayoutManager(context, 2, RecyclerView.VERTICAL, false))
        adapter = PlanListAdapter(this)
        // An empty list is set first so the adapter has data before the first load returns.
        adapter.setData(ArrayList())
        recycleViewPlan.setAdapter(adapter)
        val recyclerView = recycleViewPlan.getRecyclerView()
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        customToolbar?.setBackgroundAlpha(0f)
        // Stays visible until showPlans or showEmpty hides it.
        loadingView.visibility = View.VISIBLE

        planTitle
                ?.titleView
                ?.setTextColor(ContextCompat
                        .getColor(context!!, R.color.purple))

        ViewUtils.addStatusBarHeight(context, findViewById(R.id.viewStatusBar))

        // Every emission reloads the list while this fragment's lifecycle is active.
        GlobalEventHub.observe(this, Observer {
            loadPlanList()
        })
    }

    private fun bindListeners() {
        layoutEmptyView.setButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Retry shows the loading view again, while pull-to-refresh relies on the pull
                // indicator alone.
                loadingView.visibility = View.VISIBLE
                loadPlanList()
            }
        })
        recycleViewPlan.setOnPullRefreshListener(object : PullRefreshListener {
            override fun onRefresh() {
                loadPlanList()
            }
        })
        customToolbar?.let {
            recycleViewPlan.addOnScrollListener(
                    ToolbarScrollListener(it)
            )
        }
    }

    override fun showLoading() {
        // Only the empty view is hidden; the loading view is left as it is.
        layoutEmptyView.visibility = View.GONE
    }

    override fun showPlans(list: List<PlanListBaseModel>) {
        adapter.setData(list)
        // Ends the pull indicator, as showEmpty also does, so a refresh stops on either outcome.
        recycleViewPlan.stopRefresh()
        recycleViewPlan.visibility = View.VISIBLE
        layoutEmptyView.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    override fun showEmpty() {
        recycleViewPlan.stopRefresh()
        layoutEmptyView.visibility = View.VISIBLE
        recycleViewPlan.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    private fun loadPlanList() {
        viewModel.loadPlanList()
    }

    fun trackPageExposure(isVisible: Boolean) {
        // Only the visible case is tracked, so isEnabled below is always true; a hidden call sends
        // nothing.
        if (isVisible) {
            val map = HashMap<String, Any>().apply {
                put("type", "plan")
            }
            EventTracker.track(PageEvent("page_program_list", map).apply {
                isEnabled = isVisible
            })
        }
    }

    override fun onComplete() {
        viewModel.loadPlanScheduleGuide()
    }

    override fun showGuide(data: PlanScheduleGuideEntity.PlanScheduleGuideData) {
        // Without a context the overlay stays and no activity starts.
        context?.let {
            guideOverlay?.hide()
            ScheduleBmiActivity.start(it, data)
        }
    }
}
