package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.commonui.R
import com.gartetro.keep.commonui.framework.fragment.viewpager.PagerFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.bubble.TabBubbleHelper
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip

/**
 * The fragment's own initView skips all tab wiring when the layout has no view with id tabs.
 */
abstract class CommonTabFragment : PagerFragment(), PagerSlidingTabStrip.OnTabSelectChangeListener {

    override fun getLayoutId() = R.layout.ui_framework__fragment_common_tab

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Looked up before super.initView adds the first page, which may hold a tab strip of its own.
        val tabStrip = rootView?.findViewById<PagerSlidingTabStrip>(R.id.tabs)
        super.initView(rootView, savedInstanceState)

        rootView?.let {
            tabStrip?.let {
                it.setOnTabSelectChangeListener(this)
                // Subclasses customise the strip here. The select listener is already attached
                // when this runs.
                setupTabStrip(it)
                bindIndicator(it)
            }
        }
    }

    open fun setupTabStrip(tabStrip: PagerSlidingTabStrip) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTabSelected(position: Int, tabView: View, isTabItem: Boolean) {
        TabBubbleHelper.onTabSelected(position, tabView, isTabItem)
    }

    fun selectTab(tabId: String, bundle: Bundle? = null) {
        val index = getTabIndex(tabId)
        // A negative index means no tab matched, so the call does nothing.
        if (index >= 0) {
            selectTabWithArgs(index, bundle)
        }
    }

    /**
     * Returns the first matching index, comparing ids without regard to case. Null entries are
     * skipped. Returns -1 for an empty list, an empty id or no match.
     */
    private fun getTabIndex(tabId: String): Int {
        if (CollectionUtils.isEmpty(tabs) || TextUtils.isEmpty(tabId)) {
            return -1
        }
        for ((index, item) in tabs.withIndex()) {
            if (item == null) {
                continue
            }
            if (tabId.equals(item.tabId, true)) {
                return index
            }
        }
        return -1
    }
}
