/*
 * Hosts the two friend-ranking tabs, training time and steps, each a FriendListFragment. getTabs
 * copies week+key from this fragment's arguments into each tab's bundle and tags each tab with its
 * TabType name as tab_key, so the child picks its ranking type from that. It also stores the
 * host's own tab_key, which initView reads to choose the starting page. The tab strip draws each
 * tab through createTabView.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.CommonTabFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabConfig
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabItem
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip
import com.gartetro.keep.commonui.widget.tab.TabViewFactory
import com.gartetro.keep.featurebase.R
import kotlinx.android.synthetic.main.fragment_frient_rank_tab_host.*

class FriendRankTabHostFragment : CommonTabFragment(), TabViewFactory {

    private var tabKey : String?= null

    override fun getTabs(): MutableList<TabInfo> {
        val list = ArrayList<TabInfo>()
        val keyWeek = arguments?.getString("week+key")
        tabKey = arguments?.getString("tab_key")
        //training
        val bundle = Bundle().apply {
            putString("week+key", keyWeek)
            putString("tab_key", FriendRankTabView.TabType.TRAINING_TIME.name)
        }
        // The tab's position is its TabType ordinal, which createTabView turns back into the type.
        list.add(TabItem(FriendRankTabView.TabType.TRAINING_TIME.tabId(),
            TabConfig.Builder().setPosition(FriendRankTabView.TabType.TRAINING_TIME.ordinal).build(),
            FriendListFragment::class.java, bundle))

        //step
        val steBundle = Bundle().apply {
            putString("week+key", keyWeek)
            putString("tab_key", FriendRankTabView.TabType.STEPS.name)
        }
        list.add(TabItem(FriendRankTabView.TabType.STEPS.tabId(),
            TabConfig.Builder().setPosition(FriendRankTabView.TabType.STEPS.ordinal).build(),
            FriendListFragment::class.java, steBundle))
        return list
    }

    override fun getLayoutId() = R.layout.fragment_frient_rank_tab_host

    override fun initView(view: View?, bundle: Bundle?) {
        super.initView(view, bundle)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.tabs).setIndicatorWidth(ViewUtils.dpToPx(context, 20f))
        requireView().findViewById<PagerSlidingTabStrip>(R.id.tabs).setTextColorStateList(R.drawable.friend_rank_slide_tab_host_selector)
        // Page 0 is chosen only when tabKey equals "1"; any other value selects page 1, including
        // null when getTabs has not stored a key.
        view_pager.currentItem = if (TextUtils.equals(tabKey, "1")) 0 else 1
    }

    override fun setupTabStrip(tabStrip: PagerSlidingTabStrip) {
        tabStrip.setTabViewFactory(this)
    }

    override fun createTabView(position: Int, tab: TabInfo): View? {
        // values()[position] reverses the ordinal set in getTabs: a tab built with STEPS.ordinal
        // as its position yields STEPS again.
        return FriendRankTabView.newInstance(context!!, FriendRankTabView.TabType.values()[(tab as TabConfig).position])

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
