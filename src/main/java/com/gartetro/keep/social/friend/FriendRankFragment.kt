/*
 * Hosts the friend ranking screen as two tabs, this week and last week. Both tabs use the same
 * host fragment and differ only in their bundle. Route params are injected in onCreate, before
 * getTabs and initView read them. The title bar and the pager are kept in step in both directions:
 * choosing a label in the bar sets the pager's item, and selecting a tab checks the matching
 * label. The bar then reports that label back through onLabelSelected with the same position.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.CommonTabFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabItem
import com.gartetro.keep.commonui.view.CommonViewPager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.social.invite.AddFriendsFragment
import com.gartetro.keep.utils.ActivityNavigator

@Route("keepintl://friends")
class FriendRankFragment : CommonTabFragment(), FriendRankTitleBar.TitleBarListener {
    /**
     * Router.injectParams fills this from the route. It is null when the param is absent, and it
     * is passed unchanged to both tabs as tab_key.
     */
    @InjectParam(key = "training_time")
    private var trainingTime: String? = null

    @InjectParam(key ="this_week")
    private var thisWeek: String? = null

    enum class TabType {
        THIS_WEEK,
        LAST_WEEK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.injectParams(this)
    }

    override fun getTabs(): MutableList<TabInfo> {
        val result = ArrayList<TabInfo>()

        // Tab order fixes the positions: this week is 0 and last week is 1. These match the title
        // bar's labels and the pager index chosen in initView.
        var bundle = Bundle()
        bundle.putString("week+key", TabType.THIS_WEEK.name)
        bundle.putString("tab_key", trainingTime)
        result.add(TabItem(FriendRankTabView.TabType.TRAINING_TIME.tabId(), TabInfo.Builder().setTitle(getString(R.string.friend_rank_this_week)).build(), FriendRankTabHostFragment::class.java, bundle))

        bundle = Bundle()
        bundle.putString("week+key", TabType.LAST_WEEK.name)
        bundle.putString("tab_key", trainingTime)
        result.add(TabItem(FriendRankTabView.TabType.STEPS.tabId(), TabInfo.Builder().setTitle(getString(R.string.friend_rank_last_week)).build(), FriendRankTabHostFragment::class.java, bundle))
        return result
    }

    override fun onTabSelected(position: Int, tabView: View, selected: Boolean) {
        super.onTabSelected(position, tabView, selected)
        requireView().findViewById<FriendRankTitleBar>(R.id.friendRankTitleBar).setLabelChecked(position, selected)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<FriendRankTitleBar>(R.id.friendRankTitleBar).setListener(this)
        val viewPager = requireView().findViewById<CommonViewPager>(R.id.view_pager)
        // Only the exact string "1" opens this week at position 0. Null or any other value opens
        // last week at position 1.
        viewPager.currentItem = if (TextUtils.equals(thisWeek, "1")) 0 else 1
    }

    override fun getLayoutId(): Int = R.layout.fragment_friend_rank

    override fun onAddFriend() {
        ActivityNavigator.startContainer(context, AddFriendsFragment::class.java)
    }

    override fun onLabelSelected(position: Int) {
        val viewPager = requireView().findViewById<CommonViewPager>(R.id.view_pager)
        viewPager.currentItem = position
    }

    override fun onBack() {
        activity?.finish()
    }
}
