/*
 * Shows a user's profile with a collapsing header above three feed tabs (all, video, article),
 * each built from this fragment's arguments. The tab host gets its pages from getTabs and, because
 * setupTabStrip registers this fragment as the factory, each tab's view from createTabView.
 * initView fits the toolbar, builds the header with scrollToPosts as its callback and wires the
 * back icon. Tab choices are reported through SocialHelper.userTabClick.
 */
package com.gartetro.social.userpage

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.CommonTabFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabItem
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabConfig
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip
import com.gartetro.keep.commonui.widget.tab.TabViewFactory
import com.gartetro.keep.data.model.person.ProfileHeaderEntity
import com.gartetro.social.SocialHelper
import com.gartetro.social.timeline.fragment.TimeLineFragment
import com.gartetro.social.timeline.widget.FeedTabView
import com.gartetro.social.timeline.widget.TabType
import kotlinx.android.synthetic.main.fragment_user_page_pgc.*

class UserPagePGCFragment : CommonTabFragment(), TabViewFactory {

    private val tabTypes = arrayListOf(TabType.FEED_ALL, TabType.FEED_VIDEO, TabType.FEED_ARTICLE)

    override fun getTabs(): MutableList<TabInfo> {
        return tabTypes.map {
            // Every tab gets the same arguments bundle, and the cast throws if createFeedTab
            // returns something that is not a TabInfo.
            TimeLineFragment.createFeedTab(it, arguments, false) as TabInfo
        }.toMutableList()
    }

    override fun createTabView(position: Int, tab: TabInfo): View? {
        val activity = activity ?: return null
        // Picks the TabType whose ordinal equals the tab's position, so position 1 gives the
        // enum's second constant; the tab must be a TabConfig and its position must be within
        // TabType's range, or this throws.
        return FeedTabView.create(activity, TabType.values()[(tab as TabConfig).position])
    }

    override fun setupTabStrip(tabStrip: PagerSlidingTabStrip) {
        tabStrip.setIndicatorWidth(ViewUtils.dpToPx(context, 20f))
        tabStrip.setTextColorStateList(com.gartetro.social.R.drawable.slide_tab_host_selector)
        tabStrip.setTabViewFactory(this)
    }

    override fun initView(view: View?, bundle: Bundle?) {
        super.initView(view, bundle)
        onAddFriend()
        initData()
        setupBackButton()
        // Reports the all-feed label once at setup, apart from the later selections handled in
        // onTabSelected.
        SocialHelper.userTabClick("home")
    }

    override fun onTabSelected(position: Int, tabView: View, selected: Boolean) {
        super.onTabSelected(position, tabView, selected)
        if (selected) {
            // A tab id that matches none of the three feed types reports nothing.
            val tabId  = tabs[position].tabId
            if (tabId == TabType.FEED_ALL.tabId()) {
                SocialHelper.userTabClick("home")
            } else if (tabId == TabType.FEED_VIDEO.tabId()) {
                SocialHelper.userTabClick("video")
            } else if (tabId == TabType.FEED_ARTICLE.tabId()) {
                SocialHelper.userTabClick("article")
            }
        }
    }

    override fun getLayoutId() = com.gartetro.social.R.layout.fragment_user_page_pgc

    private fun onAddFriend() {
        val toolbar = toolbarProfile
        ViewUtils.addStatusBarHeight(context, toolbar)
    }

    private fun initData() {
        // Without arguments the header is never built.
        if (arguments == null) {
            return
        }
        @Suppress("NAME_SHADOWING") val arguments = arguments!!

        val userId = arguments.getString("id")
        // The cast is to a non-null type, so a bundle without this key throws here.
        val profileData = arguments.getSerializable("intent.key.header.data") as ProfileHeaderEntity.ProfileData
        val titleBar = titleBarProfile
        val appBarLayout = appBarLayoutProfile
        val headerInfoView = layoutProfileHeaderInfo
        val headerTransitionFactory = ::scrollToPosts

        // The null takes the slot where UserPageUGCFragment passes its training stats view.
        UserPageHeaderWrapper(
            context,
            userId,
            profileData,
            titleBar,
            appBarLayout,
            headerInfoView,
            null,
            headerTransitionFactory
        )
    }

    private fun setupBackButton() {
        val titleBar = titleBarProfile
        titleBar.leftIcon.setOnClickListener { activity?.finish() }
    }

    private fun scrollToPosts() {
        val appBarLayout = appBarLayoutProfile
        // The cast requires the app bar's layout params to come from a CoordinatorLayout; with no
        // behavior set, the scroll below is skipped.
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        @Suppress("UNCHECKED_CAST") val behavior = layoutParams.behavior as CoordinatorLayout.Behavior<AppBarLayout>?
        val top = layoutTabStrip.top
        val layoutHeight = layoutTabStrip.height
        // For example, a tab strip at top 600 px and 48 px tall gives 552 px of vertical
        // pre-scroll; the final 1 is the non-touch scroll type, and the consumed array is thrown
        // away.
        val offset = top - layoutHeight
        // Scrolls the app bar up by the tab strip's offset so the posts come into view
        behavior?.onNestedPreScroll(
            coordinatorLayout, appBarLayout, view_pager, 0, offset, intArrayOf(0, 0), 1
        )
    }

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): UserPagePGCFragment {
            return Fragment.instantiate(context, UserPagePGCFragment::class.java.name, bundle) as UserPagePGCFragment
        }
    }
}
