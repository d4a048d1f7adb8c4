/*
 * Shows a trophy wall. The header cover is picked per app, the toolbar is grown by the status bar
 * height, and the back icon closes the activity. initView creates the view model and observes its
 * badge result, and loadData then asks it to load. On a successful result with data, the achieved
 * and total counts are written, and the tabs are rebuilt with one BadgeListFragment per badge
 * group. Each of those fragments gets its group as an argument. The fragment is its own
 * TabViewFactory, so each tab header is a BadgesTabView.
 */
package com.gartetro.keep.setting.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.CommonTabFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabDelegate
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip
import com.gartetro.keep.commonui.widget.tab.TabViewFactory
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.setting.account.BadgesWallViewModel
import com.gartetro.keep.widgets.BadgesTabView
import kotlinx.android.synthetic.main.fragment_badges_wall.*

class TrophiesFragment : CommonTabFragment(), TabViewFactory {

    // Set only in setupViewModel; calling loadData before initView would hit an uninitialized
    // lateinit and throw.
    private lateinit var viewModel: BadgesWallViewModel
    // Returned by getTabs and rebuilt in place by buildTabs, so the base class and updateTabs
    // share this one instance.
    private val tabs =  mutableListOf<TabInfo>()

    override fun getTabs() = tabs

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_badges_wall

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        this.setupCoverAndToolbar()
        this.setupBackButton()
        this.setupViewModel()
    }

    override fun setupTabStrip(tabStrip: PagerSlidingTabStrip) {
        tabStrip.apply {
            // A 20dp indicator width, converted to pixels for the current screen density.
            setIndicatorWidth(ViewUtils.dpToPx(this@TrophiesFragment.context, 20f))
            setTextColorStateList(R.drawable.slide_tab_host_selector)
            setTabViewFactory(this@TrophiesFragment)
        }
    }

    override fun createTabView(position: Int, tab: TabInfo): View? {
        // Called by the tab strip through the factory registered in setupTabStrip; the header
        // shows only the tab's title.
        return BadgesTabView.newInstance(activity, tab.title)
    }

    private fun setupCoverAndToolbar() {
        // Used as an expression, this when must cover every App value, so adding an App value
        // requires a cover branch here.
        imgTrainingLogCover.loadImage(when (AppEnvironment.currentApp) {
            App.training -> R.drawable.bg_trophies_top
            App.yoga -> R.drawable.bg_trophies_top_yoga
            App.women -> R.drawable.bg_badge_cover
        })
        toolbarTrophies.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so the height is added once; left attached,
                // each later layout pass would add the status bar height again.
                toolbarTrophies.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Grow the toolbar by the status bar height once it has been laid out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val statusBarHeightPx = ViewUtils.getStatusBarHeight(context)
                    with(toolbarTrophies) {
                        // For example, a 56px toolbar with a 24px status bar becomes 80px.
                        // Changing layoutParams alone does not re-measure, hence requestLayout
                        // below.
                        layoutParams.height += statusBarHeightPx
                    }
                    toolbarTrophies.requestLayout()
                }
            }
        })
    }


    private fun setupBackButton() {
        with(titleBarTrophies) {
            leftIcon.setOnClickListener {
                activity?.finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(BadgesWallViewModel::class.java)
        // The fragment is the lifecycle owner. A null result, a failed one, or one without data
        // leaves the counts and tabs unchanged.
        viewModel.badgesWall.result.observe(this, Observer<Resource<BadgesWallEntity>> {
            if (it != null) {
                if (it.isSuccess) {
                    it.data?.let {
                        // The outer data is the entity, and its own data field holds the counts
                        // and badge groups.
                        val trophiesData = it.data
                        textTrophiesAchievedCount.text = trophiesData.achievedCount.toString()
                        // With 3 achieved of 12, the two views read "3" and " / 12".
                        textTrophiesTotalCount.text = " / " + trophiesData.totalCount
                        applyBadgesData(it.data)
                    }
                }
            }
        })
    }

    override fun loadData() {
        viewModel.loadBadges()
    }

    private fun applyBadgesData(data: BadgesWallEntity.BadgesWallData) {
        buildTabs(data)
    }

    private fun buildTabs(data: BadgesWallEntity.BadgesWallData) {
        // Returning before clear() keeps any previously built tabs when a result has no badge
        // groups.
        if (data.badges.isEmpty()) {
            return
        }

        tabs.clear()
        val badges = data.badges
        badges.forEach {
            val singleTabData = it
            val args = Bundle()
            // Each tab's fragment receives its own badge group under "badges_data".
            args.putSerializable("badges_data", singleTabData)
            val title: String = singleTabData.name
            val tabItem = TabInfo.Builder().setTitle(title).build()
            val tabInfo = TabDelegate(title, tabItem, BadgeListFragment::class.java, args)
            tabs.add(tabInfo)
        }
        // Passes the rebuilt list to the base class so the pager and strip show the new tabs.
        updateTabs(tabs)
    }

}
