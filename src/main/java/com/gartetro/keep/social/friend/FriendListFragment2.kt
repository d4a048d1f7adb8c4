/*
 * Shows a user's followers and followings as two pager tabs, opened by route with optional userId
 * and tab arguments. onCreate reads the arguments. initView then wires the tab strip and fetches
 * the activity-scoped FriendListViewModel, observing both results to write totals into the tab
 * titles. It switches to the following tab when asked, and finally gives the user id to the view
 * model, which starts both loads. Tab selections are tracked as page events carrying the user id.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.KRouter
import com.gartetro.framework.annotation.Page
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.commonui.framework.fragment.viewpager.PagerFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabItem
import com.gartetro.keep.commonui.view.CommonViewPager
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.tab.TabBar
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip
import com.gartetro.keep.commonui.widget.tab.container.ViewPagerTabContainer
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.routing.PageParamsProvider
import com.gartetro.keep.social.invite.AddFriendsFragment
import com.gartetro.keep.utils.ActivityNavigator
import java.util.HashMap

@Route("keepintl://friends/list")
@Page
class FriendListFragment2 : PagerFragment(), PagerSlidingTabStrip.OnTabSelectChangeListener, PageParamsProvider {
    private lateinit var viewModel: FriendListViewModel
    private var userId: String? = null
    /**
     * Whenever arguments exist, onCreate overwrites this with the tab argument, which may be null.
     * Only the exact value "following" selects the second tab.
     */
    private var tab: String? = "follower"

    override fun getLayoutId(): Int {
        return R.layout.fragment_social_relations
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            userId = getString("userId")
            tab = getString("tab")
        }
    }

    /**
     * Order matters. setupViewModelAndTitleBar assigns the lateinit viewModel, which loadUser then uses.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        val tabStrip = requireView().findViewById<PagerSlidingTabStrip>(R.id.slidingTabStrip)
        bindTabStrip(tabStrip)
        setupViewModelAndTitleBar()
        selectInitialTab()
        loadUser()
    }

    private fun setupViewModelAndTitleBar() {
        // Scoped to the hosting activity rather than this fragment, so another fragment of that
        // activity asking for this class gets the same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(FriendListViewModel::class.java)
        // Only successful results change the title, and index 0 is the follower tab from getTabs.
        // If the total is missing, the concatenation ends in the text "null".
        viewModel.getFollowersData().observe(this, Observer {
            if (it.isSuccess()) {
                requireView().findViewById<PagerSlidingTabStrip>(R.id.slidingTabStrip).setTitle(0, getString(R.string.follower) + " " + it.data?.data?.total)
            }
        })
        viewModel.getFollowingsData().observe(this, Observer {
            // Same rule for index 1, the following tab.
            if (it.isSuccess())
                requireView().findViewById<PagerSlidingTabStrip>(R.id.slidingTabStrip).setTitle(1, getString(R.string.following) + " " + it.data?.data?.total)
        })
        requireView().findViewById<CustomTitleBarItem>(R.id.friendTitleBar).leftIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        setupAddFriendButton()
    }

    private fun setupAddFriendButton() {
        // Only the signed-in user's own list offers the add-friends action
        if (userId != KRouter.getService(AccountService::class.java)?.getUserId()) {
            requireView().findViewById<CustomTitleBarItem>(R.id.friendTitleBar).rightIcon.visibility = View.GONE
        } else
            requireView().findViewById<CustomTitleBarItem>(R.id.friendTitleBar).rightIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ActivityNavigator.startContainer(context, AddFriendsFragment::class.java)
                }
            })
    }


    private fun loadUser() {
        // A missing id is sent as an empty string. setUserId fetches the first page of both lists.
        viewModel.setUserId(userId ?: "")
    }

    private fun selectInitialTab() {
        // Wraps the pager in a new container and sets item 1. A null tab, "follower" or any other
        // value leaves the current item untouched.
        if (tab == "following") {
            createTabContainer().currentItem = 1
        }
    }

    override fun onTabSelected(position: Int, tabView: View, isSelected: Boolean) {
        // Deselection callbacks are ignored, so only the tab becoming selected is tracked.
        if (!isSelected) return
        trackTabSelected(position)
    }

    private fun trackTabSelected(index: Int) {
        // Any index other than 0 is reported as the following page.
        val pageEvent = if (index == 0) PageEvent("page_follower", pageParams) else PageEvent("page_following", pageParams)
        EventTracker.track(pageEvent)
    }

    override val pageParams: HashMap<String, Any?>
        get() = hashMapOf<String, Any?>("user_id" to (userId ?: ""))

    private fun bindTabStrip(tabStrip: PagerSlidingTabStrip) {
        tabStrip.setOnTabSelectChangeListener(this)
        bindIndicator(tabStrip)
    }

    override fun createTabContainer(): TabBar<*> {
        return ViewPagerTabContainer(requireView().findViewById<CommonViewPager>(R.id.viewPager))
    }

    override fun getTabs(): List<TabInfo> {
        // List order fixes the indices used by setTitle, selectInitialTab and tracking: 0 is
        // followers and 1 is followings.
        return mutableListOf(
                TabItem(getString(R.string.follower), TabInfo.Builder().setTitle(getString(R.string.follower)).build(), FansListFragment::class.java, null),
                TabItem(getString(R.string.following), TabInfo.Builder().setTitle(getString(R.string.following)).build(), FollowListFragment::class.java, null)
        )
    }

}
