/*
 * Shows a training schedule as a pager of day pages with a matching tab strip, and wires header
 * buttons to the settings, share, premium, quit, summary and back-to-today actions. initParams
 * builds the ScheduleViewModel and a ScheduleDetailHelper around it. initView then sets up the
 * header, subscribes this fragment to the helper, installs click handlers and registers a
 * widget-plan broadcast receiver on the activity. When the helper pushes detail data into
 * showScheduleDetail, setupTabs builds the adapter, tab views and selection listener, and records
 * scheduleName and scheduleId for the summary and share actions. trackPageView asks the helper to
 * load and pings the widget, and onDestroy unregisters the receiver and clears the article and ad
 * caches.
 */
package com.gartetro.keep.plan.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyOnCreateFragment
import com.gartetro.keep.commonui.uilib.FragmentPagerStateAdapter
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.KeepEmptyView
import com.gartetro.keep.commonui.widget.NavigatorContainer
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity
import com.gartetro.keep.domain.utils.DomainUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.pay.premium.PremiumActivity
import com.gartetro.keep.plan.activity.ScheduleSettingActivity
import com.gartetro.keep.plan.activity.ScheduleSummaryActivity
import com.gartetro.keep.plan.activity.TrainerSummaryActivity
import com.gartetro.keep.plan.helper.AdCache
import com.gartetro.keep.plan.helper.ArticleCache
import com.gartetro.keep.plan.helper.ScheduleDetailHelper
import com.gartetro.keep.plan.helper.ScheduleDetailView
import com.gartetro.keep.plan.mvp.model.TabFragmentInfo
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.plan.widget.ScheduleHeaderView
import com.gartetro.keep.plan.widget.ScheduleTabView
import com.gartetro.keep.plan.widget.WidgetPlanBroadcastReceiver
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.workouts.schedule.ScheduleIdStore
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils

/**
 * Implements ScheduleDetailView so the helper can push loaded detail data into showScheduleDetail
 * and observe with this fragment's lifecycle.
 */
class ScheduleFragment : LazyOnCreateFragment(), ScheduleDetailView {

    /**
     * scheduleId fills the %s; no share happens before any detail has loaded and set it.
     */
    private val scheduleDetailUrlFormat = UrlConfig.getShowUrl() +
            "schedule/detail/%s"

    /**
     * Taken from originalScheduleId in setupTabs; the quit button reads ScheduleIdStore.scheduleId
     * instead.
     */
    private var scheduleId: String? = null
    private var scheduleName: String? = null
    private var scheduleViewModel: ScheduleViewModel? = null
    private var scheduleHelper: ScheduleDetailHelper? = null
    private var planReceiver: WidgetPlanBroadcastReceiver? = null
    /**
     * Index of the last tab, set to item count minus one when details arrive, so 5 items give 4
     * and an empty list gives -1; it stays 0 before any data and is passed to findTodayIndex.
     */
    private var lastPageIndex = 0
    /**
     * Kept so that setupTabs can remove the previous listener before adding a new one when details
     * are delivered again, which avoids stacked handlers on the same TabLayout.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        setupHeader()
        registerHelperListener()
        setupClickListeners()
        planReceiver = WidgetPlanBroadcastReceiver()
        // Uses the same action string that sendWidgetUpdate broadcasts; the receiver is
        // unregistered from the activity in onDestroy.
        activity?.registerReceiver(planReceiver, IntentFilter("com.gartetro.keep.intl.action.widget.PLAN"))
    }

    /**
     * Picks the back-to-today button background for each app variant, and the women variant also
     * reveals the menu icon and title. It dereferences view!!, so it must run after the layout is
     * inflated.
     */
    private fun setupHeader() {
        when (AppEnvironment.currentApp) {
            App.training -> view!!.findViewById<Button>(R.id.btnBackToday)
                    .setBackgroundResource(R.drawable.shape_back_today_bg)

            App.yoga -> view!!.findViewById<Button>(R.id.btnBackToday)
                    .setBackgroundResource(R.drawable.yoga_shape_back_today_bg)

            App.women -> {
                view!!.findViewById<Button>(R.id.btnBackToday)
                        .setBackgroundResource(R.drawable.women_shape_back_today_bg)
                view!!.findViewById<ImageView>(R.id.menu).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            }

            else -> {
            }
        }

        // The training variant opens the trainer summary with no arguments; the other variants
        // pass scheduleName and scheduleId, which are still null until setupTabs has run.
        view!!.findViewById<TextView>(R.id.viewSummary).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.run {
                    if (AppEnvironment.isTraining) {
                        TrainerSummaryActivity.launch(this)
                    } else {
                        ScheduleSummaryActivity.launch(this, scheduleName, scheduleId)
                    }
                }
            }
        })
        // Pads the status-bar placeholder by the system status bar height so the header is not
        // drawn under it.
        ViewUtils.addStatusBarHeight(context, view!!.findViewById<View>(R.id.viewStatusBar))
    }

    private fun setupClickListeners() {
        view!!.findViewById<ImageView>(R.id.imgScheduleSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ScheduleSettingActivity.launch(context!!)
            }
        })
        view!!.findViewById<ImageView>(R.id.scheduleShare).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                shareSchedule()
            }
        })
        view!!.findViewById<KeepButton>(R.id.btnSubscriptionNow).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                PremiumActivity.start(context!!)
            }
        })
        view!!.findViewById<KeepButton>(R.id.btnEndProgram).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val params = HashMap<String, String>()
                params["quitMark"] = "leave"
                // Does nothing while the view model is null; otherwise it quits the stored
                // schedule id with quitMark set to "leave".
                scheduleViewModel?.quitSchedule(ScheduleIdStore.scheduleId, params)
            }
        })

        view!!.findViewById<Button>(R.id.btnBackToday).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Falls back to page 0 when the helper is null; otherwise it jumps to the page
                // that the helper reports as today.
                val currentIndex = scheduleHelper?.findTodayIndex(lastPageIndex) ?: 0
                view!!.findViewById<ViewPager>(R.id.viewPagerSchedule).currentItem = currentIndex
            }
        })

        // Registered only for the women variant, matching the menu icon that setupHeader makes
        // visible; the click does nothing unless the host activity implements NavigatorContainer.
        if (AppEnvironment.isWomen) {
            view!!.findViewById<ImageView>(R.id.menu).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (activity is NavigatorContainer) {
                        (activity as NavigatorContainer).showNavigator()
                    }
                }
            })
        }
    }

    /**
     * Returns early until a schedule has been loaded. The when below is used as an expression with
     * no else branch, so it must cover every App value, and a new App entry will not compile until
     * it gets a branch here.
     */
    private fun shareSchedule() {
        if (scheduleId == null) return
        context?.run {
            val shareContent = String.format(getString(R.string.intl_share_workout), scheduleName,
                    when (AppEnvironment.currentApp) {
                        App.training -> getString(R.string.keep_trainer)
                        App.yoga -> getString(R.string.keep_yoga)
                        App.women -> getString(R.string.women_app_name)
                    })
            // For scheduleId "abc" this gives the show URL followed by "schedule/detail/abc".
            val shareLink = String.format(scheduleDetailUrlFormat, scheduleId)

            // The share is logged with subject type "plan" and the same schedule id that appears
            // in the link.
            ShareUtils.share(context, ShareUtils.Builder(activity)
                    .setDescription(shareContent)
                    .setUrl(shareLink)
                    .setLogParams(ShareLogParams.Builder()
                            .setSubjectType("plan").setSubjectId(scheduleId).build()))
        }
    }

    /**
     * The view model is scoped to this fragment, and the helper wraps it; registerHelperListener
     * only subscribes if the helper already exists at that point.
     */
    override fun initParams() {
        scheduleViewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)
        scheduleHelper = ScheduleDetailHelper(scheduleViewModel!!)
    }

    private fun registerHelperListener() {
        scheduleHelper?.run {
            // Hands this fragment to the helper as the ScheduleDetailView, so the helper calls
            // showScheduleDetail and uses getLifecycleOwner.
            observeSchedule(this@ScheduleFragment)
        }
    }

    /**
     * Binds the header and, except in the women variant, the collapsing toolbar title. It then
     * rebuilds the tabs and hides the empty view.
     */
    override fun showScheduleDetail(detailData: ScheduleDetailEntity.ScheduleDetailData) {
        view!!.findViewById<ScheduleHeaderView>(R.id.layoutScheduleHeader).bind(detailData)
        if (!AppEnvironment.isWomen) {
            view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).title = detailData.name
        }

        // The schedule counts as unlocked if the coin-pay unlock check passes or the user is a
        // coin-pay user. This flag drives both the expiry banner and the back-to-today button.
        val scheduleUnlockCoinPayAble = DomainUtils.isCoinPayAbleScheduleUnlocked(detailData.coinsPayInfo)
                || detailData.coinPayUser
        val scheduleItems = scheduleHelper?.buildScheduleItems(context!!, detailData.weekInfos)

        // If the helper is null, no tabs are rebuilt, but the empty view is still hidden.
        if (scheduleItems != null) {
            lastPageIndex = scheduleItems.size - 1
            val todayIndex = scheduleHelper?.findTodayIndex(lastPageIndex) ?: 0
            setupTabs(scheduleItems, todayIndex, scheduleUnlockCoinPayAble, detailData)
        }
        view!!.findViewById<KeepEmptyView>(R.id.emptyView).visibility = View.GONE
    }

    /**
     * Gives the helper this fragment's lifecycle, rather than the view's, to tie its observation
     * to.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Called by the host with the visibility state. Only a visible call refreshes the widget and
     * tracks the page_program event of type "plan", flagged to finish after login.
     */
    fun trackPageView(visibility: Boolean) {
        if (visibility) {
            sendWidgetUpdate()
            val params = HashMap<String, Any>()
            params["type"] = "plan"
            val pageEvent = PageEvent("page_program", params).apply {
                setFinishAfterLogin(true)
            }
            EventTracker.track(pageEvent)
        }
    }

    /**
     * Broadcasts only when loadIfNeeded returns true; a null helper or a false result sends
     * nothing.
     */
    private fun sendWidgetUpdate() {
        val loadStarted = scheduleHelper?.loadIfNeeded()
        if (loadStarted == true) {
            activity?.sendBroadcast(Intent("com.gartetro.keep.intl.action.widget.PLAN"))
        }
    }

    /**
     * ArticleCache and AdCache are cleared through object-level calls, so any other reader of
     * those caches loses its entries too.
     */
    override fun onDestroy() {
        if (planReceiver != null) {
            activity?.unregisterReceiver(planReceiver)
        }

        ArticleCache.clearAll()
        AdCache.clearAll()

        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule
    }

    /**
     * The whole body runs inside activity?.run, so it does nothing when the fragment is detached.
     * Inside it, this is the activity, while context, view and childFragmentManager still resolve
     * to the fragment.
     */
    private fun setupTabs(scheduleItems: List<TabFragmentInfo>, todayIndex: Int,
                          unlocked: Boolean, scheduleDetailData: ScheduleDetailEntity.ScheduleDetailData) {
        activity?.run {
            if (AppEnvironment.isWomen) {
                view!!.findViewById<TextView>(R.id.textScheduleName).text = scheduleDetailData.name
            }
            // Page fragments are managed by the child fragment manager, so they belong to this
            // fragment and not to the activity.
            val scheduleAdapter = ScheduleFragmentAdapter(childFragmentManager,
                    scheduleItems)
            view!!.findViewById<ViewPager>(R.id.viewPagerSchedule).adapter = scheduleAdapter
            view!!.findViewById<TabLayout>(R.id.tabLayoutSchedule).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewPagerSchedule))
            // The page is selected before the tab views are customised and before the listener is
            // attached, so this initial selection does not run the listener.
            view!!.findViewById<ViewPager>(R.id.viewPagerSchedule).currentItem = todayIndex

            // one week per screen: seven tabs share the screen width
            val tabWidth = ViewUtils.getScreenWidth(this) / 7
            val count = scheduleAdapter.getCount()
            for (i in 0 until count) {
                val tab = view!!.findViewById<TabLayout>(R.id.tabLayoutSchedule).getTabAt(i)
                tab?.customView = ScheduleTabView.inflate(context)
                val layoutParams = tab?.customView?.layoutParams
                // Integer division drops the remainder, so a 1080 px screen gives tabs 154 px
                // wide.
                layoutParams?.width = tabWidth

                (tab?.customView as ScheduleTabView).bindInfo(scheduleItems[i].tabInfo)
            }

            // Because the listener is added afterwards, today's tab has to be marked selected by
            // hand here.
            val tabAt = view!!.findViewById<TabLayout>(R.id.tabLayoutSchedule).getTabAt(todayIndex)
            (tabAt?.customView as ScheduleTabView?)?.setSelectedState(true)

            // Drops the listener from an earlier delivery of details before the new one is
            // attached.
            tabSelectedListener?.let { view!!.findViewById<TabLayout>(R.id.tabLayoutSchedule).removeOnTabSelectedListener(it) }
            val listener = object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    val customView = tab.customView
                    if (null != customView) {
                        // The cast holds because every tab received a ScheduleTabView custom view
                        // in the loop above.
                        setTabSelected(true, customView as ScheduleTabView)
                    }

                    view!!.findViewById<ViewPager>(R.id.viewPagerSchedule).currentItem = tab.position
                    val params = view!!.findViewById<Button>(R.id.btnBackToday).layoutParams as RelativeLayout.LayoutParams
                    // Raises the back-to-today button to 98 dp when the summary bar is shown, and
                    // uses 40 dp otherwise.
                    if (scheduleDetailData.showSummary) {
                        params.bottomMargin = ViewUtils.dpToPx(context, 98f)
                    } else {
                        params.bottomMargin = ViewUtils.dpToPx(context, 40f)
                    }
                    // Shown only on a day that is not today, while the schedule is unlocked and
                    // one of its days is today.
                    if (!isWeekSubscribedAt(scheduleItems, tab.position)
                            && unlocked && hasAnyWeekSubscribed(scheduleItems)) {
                        view!!.findViewById<Button>(R.id.btnBackToday).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<Button>(R.id.btnBackToday).visibility = View.INVISIBLE
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val customView = tab.customView
                    if (null != customView) {
                        setTabSelected(false, customView as ScheduleTabView)
                    }
                }
            }
            tabSelectedListener = listener
            view!!.findViewById<TabLayout>(R.id.tabLayoutSchedule).addOnTabSelectedListener(listener)

            // The banner shows only when the schedule is locked; INVISIBLE keeps its layout space.
            view!!.findViewById<LinearLayout>(R.id.layoutSubscriptionExpires).visibility = if (unlocked) View.INVISIBLE else View.VISIBLE
            // Until this runs, the name and id are null, so summary uses null values and share does nothing.
            this@ScheduleFragment.scheduleName = scheduleDetailData.name
            this@ScheduleFragment.scheduleId = scheduleDetailData.originalScheduleId
            updateSummaryMargin(scheduleDetailData)
        }
    }

    /**
     * Returns true as soon as any tab's tabInfo.completed is true; an empty list returns false.
     */
    private fun hasAnyWeekSubscribed(list: List<TabFragmentInfo>): Boolean {
        for (tabFragmentInfo in list) {
            if (tabFragmentInfo.tabInfo.completed) {
                return true
            }
        }
        return false
    }

    /**
     * With a list of 3 items, positions 0 to 2 read completed and position 3 returns false.
     */
    private fun isWeekSubscribedAt(list: List<TabFragmentInfo>, position: Int): Boolean {
        // Out-of-range positions, including -1, count as not today instead of throwing.
        return if (position >= 0 && position < list.size) {
            list[position].tabInfo.completed
        } else false
    }

    /**
     * Leaves 58 dp under the pager for the summary label when it is shown, and 0 dp when it is
     * hidden. INVISIBLE keeps the label's space in the layout.
     */
    private fun updateSummaryMargin(scheduleDetailData: ScheduleDetailEntity.ScheduleDetailData) {
        val params = view!!.findViewById<ViewPager>(R.id.viewPagerSchedule).layoutParams as CoordinatorLayout.LayoutParams
        if (scheduleDetailData.showSummary) {
            params.bottomMargin = ViewUtils.dpToPx(context, 58f)
            view!!.findViewById<TextView>(R.id.viewSummary).visibility = View.VISIBLE
        } else {
            params.bottomMargin = ViewUtils.dpToPx(context, 0f)
            view!!.findViewById<TextView>(R.id.viewSummary).visibility = View.INVISIBLE
        }
    }

    /**
     * Wrapper used by both selection callbacks to toggle a tab's visual state.
     */
    private fun setTabSelected(selected: Boolean, view: ScheduleTabView) {
        view.setSelectedState(selected)
    }

    /**
     * Left empty; data comes through the helper's observation, and loading is started from
     * trackPageView.
     */
    override fun loadData() {
    }

    /**
     * Returns the fragments already held in each TabFragmentInfo, so a position always maps to the
     * same instance; the count is the size of the list.
     */
    inner class ScheduleFragmentAdapter(fm: FragmentManager,
                                        private val fragments: List<TabFragmentInfo>)
        : FragmentPagerStateAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position].fragment
        }
    }


}
