/*
 * Main tab host whose tabs come from the navigation service resolved through KRouter, each wrapped
 * in a TabDelegate that receives this fragment's arguments. Tab strip hooks add the behaviour: an
 * interceptor cancels taps on positions 0 and 4 for logged-out users by throwing, a click listener
 * refreshes the timeline on a repeated tap, and a selection listener switches the status bar style
 * for the "me" tab. currentTab is written only by the click listener and remembers the last
 * clicked position. initView configures the pager, resolves the account service used by the
 * interceptor and shows a one-time tip to logged-out users.
 */
package com.gartetro.keep.main

import android.os.Bundle
import android.view.View
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.NavigationService
import com.gartetro.framework.services.SocialService
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabDelegate
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.pager.TabAdapter
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.pager.TabPagerFragment
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip
import com.gartetro.keep.commonui.widget.tab.TabAdapterBase
import com.gartetro.keep.commonui.widget.tab.TabBar
import com.gartetro.keep.commonui.widget.tab.TabViewFactory
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.notification.reddot.RedDotTabView
import com.gartetro.keep.utils.StatusBarHelper
import kotlinx.android.synthetic.main.fragment_main_tabs.*

class MainTabsFragment : TabPagerFragment(), TabViewFactory {
    // -1 means no tab has been clicked yet, so the very first tap on the timeline tab never
    // triggers a refresh.
    private var currentTab = -1
    // Resolved in initView; stays null if the router has no account service.
    private var accountService: AccountService? = null

    override fun createAdapter(): TabAdapterBase? {
        // The adapter is built on the child fragment manager, so tab fragments are owned by this
        // fragment.
        return onAddFriend()
    }

    override fun getTabs(): MutableList<TabInfo>? {
        // Both a missing service and a missing tab list make this return null instead of an empty
        // list.
        val navigationService = KRouter.getService(NavigationService::class.java) ?: return null
        val mainTabs = navigationService.getTabs() ?: return null
        val delegates = ArrayList<TabInfo>(mainTabs.size)
        for (tab in mainTabs) {
            val info = TabInfo.Builder()
                .setTitle(resources.getText(tab.titleRes).toString())
                .setIconRes(tab.iconRes)
                .setSelectedIconRes(tab.selectedIconRes)
            // Only the tab tagged "me" sets a dot type; every other tab keeps the builder's
            // default.
            if ("me" == tab.tag) {
                info.setDotType(1)
            }
            // The tab tag becomes the delegate id that the listeners below compare against
            // "timeline" and "me".
            delegates.add(TabDelegate(tab.tag, info.build(), tab.fragmentClass, arguments))
        }
        return delegates.toMutableList()
    }

    override fun initView(root: View?, savedInstanceState: Bundle?) {
        super.initView(root, savedInstanceState)
        setScrollEnabled(false)
        setSmoothScroll2(false)
        setStateSaved(true)
        // Must be resolved before any tab tap, since the interceptor reads it.
        accountService = KRouter.getService(AccountService::class.java)
        // Runs during view setup so the tip can be shown as the screen first appears.
        onBack()
        // Sets the starting style; the selection listener switches it later as tabs change.
        StatusBarHelper.setLightStatusBar(activity!!)
    }

    override fun setupTabStrip(tabStrip: PagerSlidingTabStrip) {
        tabStrip.setTabViewFactory(this)
        tabStrip.setInterceptor(object : PagerSlidingTabStrip.TabInterceptor {
            override fun intercept(position: Int, tab: View) {
                // Positions are fixed indices into the navigation service's tab order: a
                // logged-out tap on position 4 prompts for login, while a tap on position 2
                // returns at once.
                if (!((position == 0 || position == 4) && !LoginChecker.isLoggedIn())) {
                    return
                }
                // Throwing cancels the click. Without an account service the intercepted click is
                // dropped.
                val service = accountService ?: throw IllegalStateException("login required")
                service.showRequestLogin(context!!)
                throw IllegalStateException("login required")
            }
        })
        tabStrip.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabClickListener {
            override fun onTabClick(position: Int, view: View) {
                // Positions map straight onto the list built by getTabs, in the same order.
                val tab = tabs[position]
                // A second tap on the timeline tab refreshes it
                if ("timeline" == tab.tabId && currentTab == position) {
                    val service = KRouter.getService(SocialService::class.java)
                    service?.refreshTimeline()
                }
                // Recorded after the check, so the comparison above always sees the previously
                // clicked position.
                currentTab = position
            }
        })
        tabStrip.setOnTabSelectChangeListener(object : PagerSlidingTabStrip.OnTabSelectChangeListener {
            override fun onTabSelected(position: Int, view: View, triggerClick: Boolean) {
                // Guards against a detached fragment, since the calls below force a non-null
                // activity.
                if (activity == null) {
                    return
                }
                val tab = tabs[position]
                if ("me" == tab.tabId) {
                    StatusBarHelper.setDarkStatusBar(activity!!)
                } else {
                    StatusBarHelper.setLightStatusBar(activity!!)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_tabs
    }

    override fun createTabContainer(): TabBar<*> {
        // The layout must declare this id as a TabBar, or the cast throws.
        return findViewById<View>(R.id.tab_fragment_container) as TabBar<*>
    }

    fun onAddFriend(): TabAdapter {
        return TabAdapter(context, childFragmentManager)
    }

    override fun getDefaultTabId(): String {
        return "home"
    }

    override fun createTabView(position: Int, info: TabInfo): View? {
        // Forces a non-null activity, so tab views can only be created while the fragment is
        // attached.
        return RedDotTabView.createTabView(activity!!, info.iconRes, info.selectedIconRes, info.title, info.eventList)
    }

    // Logged-in users never see the tip and leave the flag unset; for others the flag is saved
    // right after showing, so the tip appears at most once while the stored flag remains.
    private fun onBack() {
        if (LoginChecker.isLoggedIn()) {
            return
        }
        if (!PreferenceManager.notDeleteWhenLogoutDataProvider.isMoreContentTipsShown) {
            moreContentTips.show()
            PreferenceManager.notDeleteWhenLogoutDataProvider.isMoreContentTipsShown = true
            PreferenceManager.notDeleteWhenLogoutDataProvider.save()
        }
    }
}
