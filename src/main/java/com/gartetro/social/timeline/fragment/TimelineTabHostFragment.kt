/*
 * Hosts the feed tabs under a title bar. When AppEnvironment.isYoga is set, it builds only the
 * follow feed; otherwise it builds the follow feed, the editor feed and the community list.
 * initView wires the title bar buttons, adds status bar padding and a title colour, then either
 * hides the tab strip or selects the editor tab. Tab views come from FeedTabView, keyed by each
 * tab's config position. That position matches the TabType ordinal that createFeedTab stores.
 */
package com.gartetro.social.timeline.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.CommonTabFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabConfig
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabItem
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip
import com.gartetro.keep.commonui.widget.tab.TabViewFactory
import com.gartetro.keep.social.invite.AddFriendsFragment
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.social.R
import com.gartetro.social.community.list.CommunityFragment
import com.gartetro.social.timeline.widget.FeedTabView
import com.gartetro.social.timeline.widget.TabType
import kotlinx.android.synthetic.main.fragment_tab_host_layout.*

class TimelineTabHostFragment : CommonTabFragment(), TabViewFactory {

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_host_layout
    }

    override fun getTabs(): List<TabItem> {
        // Both feed tabs receive this fragment's arguments, which createFeedTab copies rather than
        // modifies.
        return if (AppEnvironment.isYoga) {
            listOf(
                    TimeLineFragment.createFeedTab(TabType.FEED_FOLLOW, arguments)
            )
        } else {
            listOf(
                    TimeLineFragment.createFeedTab(TabType.FEED_FOLLOW, arguments),
                    TimeLineFragment.createFeedTab(TabType.FEED_EDITOR, arguments),
                    CommunityFragment.buildTabItem(TabType.FEED_COMMUNITY)
            )
        }
    }

    override fun initView(view: View?, bundle: Bundle?) {
        super.initView(view, bundle)
        // view!! throws if the base class passes a null view.
        val item: CustomTitleBarItem = view!!.findViewById(R.id.titleBar)
        // Captured once here, so the click handlers use whatever context existed at setup,
        // possibly null.
        val context = context
        item.rightIcon.setOnClickListener(SharedSchemaClick(context))
        item.rightSecondIcon.setOnClickListener(View.OnClickListener {
            if (context != null) {
                ActivityNavigator.startContainer(context, AddFriendsFragment::class.java)
            }
        })
        // Status bar padding and title colour are skipped when there is no context.
        if (null != context) {
            ViewUtils.addStatusBarHeight(context, findViewById(R.id.viewStatusBar))
            item.titleView.setTextColor(ContextCompat.getColor(context, R.color.purple))
        }
        // A single tab needs no strip. Otherwise the editor tab is selected at start instead of
        // the first tab.
        if (AppEnvironment.isYoga) {
            view.findViewById<View>(R.id.tabs).visibility = View.GONE
        } else {
            selectTab(TabType.FEED_EDITOR.tabId())
        }

    }

    override fun setupTabStrip(tabStrip: PagerSlidingTabStrip) {
        // Sets a fixed 20dp indicator width, converted to pixels for the current context.
        tabStrip.setIndicatorWidth(ViewUtils.dpToPx(context, 20f))
        tabStrip.setTextColorStateList(R.drawable.slide_tab_host_selector)
        tabStrip.setTabViewFactory(this)
    }

    override fun createTabView(position: Int, tab: TabInfo): View? {
        // Casts TabInfo to TabConfig, which throws for any other type, and indexes
        // TabType.values() by the position. For example, the follow tab built with ordinal n maps
        // back to TabType n. Returns null without an activity.
        return activity?.let { FeedTabView.create(it, TabType.values()[(tab as TabConfig).getPosition()]) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
