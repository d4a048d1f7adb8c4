/*
 * Shows one timeline feed as a paged list in a pull-to-refresh recycler view, with the loading
 * handed to a TimelineListPresenter. The companion builds the fragment's arguments in one of two
 * ways: as a TabItem for a tab host, or as a ready fragment. initView must run in a fixed order:
 * it sets whether loading is allowed from the login state, wires the list and button listeners,
 * reads the arguments and creates the presenter, and then registers refreshList with
 * SocialService. The presenter reports back through showEmpty, showError, stopRefresh and
 * stopLoadMore. onDestroyView unregisters refreshList.
 */
package com.gartetro.social.timeline.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.SocialService
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload.LazyLoadFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabConfig
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabItem
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.LoadMoreListener
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.PullRefreshListener
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.social.invite.AddFriendsFragment
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.social.R
import com.gartetro.social.randomClap.RandomDialogHelper
import com.gartetro.social.timeline.callback.OnEntryActionCallback
import com.gartetro.social.timeline.callback.TimelineFragmentCallBack
import com.gartetro.social.timeline.presenter.TimelineListPresenter
import com.gartetro.social.timeline.viewmodel.TimelineType
import com.gartetro.social.timeline.viewmodel.tabTypeToTimelineType
import com.gartetro.social.timeline.viewmodel.timelineTypeToPageName
import com.gartetro.social.timeline.widget.TabType
import kotlinx.android.synthetic.main.fragment_social_follow_layout.*

@Route(value = ["keepintl://entries"])
class TimeLineFragment : LazyFragment(), LazyLoadFragment, OnEntryActionCallback, TimelineFragmentCallBack {

    companion object {

        /**
         * Copies the caller's bundle into a fresh Bundle, so the caller's bundle stays unchanged,
         * then overwrites three keys. A null visible becomes true, and the tab position is the
         * TabType's ordinal.
         */
        fun createFeedTab(tabType: TabType, bundle: Bundle? = null, visible: Boolean? = true): TabItem {
            val tabId = tabType.tabId()
            val config = TabConfig.Builder().setPosition(tabType.ordinal).build()
            val args = Bundle()
            bundle?.let { args.putAll(bundle) }
            args.putBoolean("1", visible ?: true)
            // The user id is read from the source bundle's "id" key and is null when no bundle is
            // given.
            args.putString("userId", bundle?.getString("id"))
            args.putInt("timeline_type", tabTypeToTimelineType(tabType))
            return TabItem(tabId, config, TimeLineFragment::class.java, args)
        }

        /**
         * Unlike createFeedTab, this writes into the passed bundle itself, so that bundle is
         * modified and becomes the fragment's arguments.
         */
        fun newInstance(@TimelineType timelineType: Int, bundle: Bundle? = null, userId: String? = null,
                        visible: Boolean? = true): TimeLineFragment {
            val fragment = TimeLineFragment()
            val args = bundle ?: Bundle()
            args.putInt("timeline_type", timelineType)
            args.putString("userId", userId)
            args.putBoolean("1", visible ?: true)
            fragment.arguments = args
            return fragment
        }
    }


    private var userId: String? = null
    private var presenter: TimelineListPresenter? = null
    // Stays 0 until readArguments sets it.
    private var timelineType = 0
    private var randomDialogHelper: RandomDialogHelper? = null
    // Holds the latest value from onVisibilityChanged and gates refreshList.
    private var visible = false

    // Logs a page event named after the timeline type each time the fragment becomes visible, then
    // handles any pending publish jump.
    override fun onVisibilityChanged(vis: Boolean) {
        visible = vis
        if (visible) {
            EventTracker.track(PageEvent("page_feed_" + timelineTypeToPageName(timelineType)))
            handlePublishJump()
        }
    }

    // Acts only when timelineType is 1 and JUMP_OPTION equals "1". It then reloads, shows the
    // random dialog and a success toast. The context!! call throws if the fragment is detached.
    private fun handlePublishJump() {
        val arguments = arguments
        if (arguments != null) {
            val jumpOption = arguments.getString("JUMP_OPTION")
            if (timelineType == 1 && TextUtils.equals(jumpOption, "1")) {
                onLazyLoad()
                showRandomDialog()
                // Removing the key makes the jump run once, so later visibility changes do not
                // repeat it.
                arguments.remove("JUMP_OPTION")
                ToastUtils.show(context!!.getString(R.string.entry_publish_success))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_social_follow_layout
    }

    override fun loadData() {
        presenter?.refresh()
    }

    // Creates the helper once, on first use. Nothing is shown while there is no activity.
    private fun showRandomDialog() {
        if (randomDialogHelper == null) {
            if (activity != null) {
                randomDialogHelper = RandomDialogHelper(activity)
            }
        }
        if (randomDialogHelper != null) {
            randomDialogHelper!!.showDialog()
        }
    }

    override fun onEntryReply(input: String) {

    }

    override fun initView(contentView: View, bundle: Bundle?) {
        // Loading is allowed only while a user is logged in.
        setAllowLoad(LoginChecker.isLoggedIn())
        // The listeners are wired before readArguments creates the presenter. Until then, their
        // presenter?. calls do nothing.
        setupViews()
        readArguments()
        // The same bound reference is passed to unregisterRefreshCallback in onDestroyView.
        KRouter.getService(SocialService::class.java)?.registerRefreshCallback(::refreshList)
    }

    // Runs only while visible: it scrolls to the top first, then starts the refresh.
    private fun refreshList() {
        if (visible) {
            recyclerView.recyclerView.scrollToPosition(0)
            recyclerView.startRefreshing(true, true)
        }
    }

    override fun onDestroyView() {
        KRouter.getService(SocialService::class.java)?.unregisterRefreshCallback(::refreshList)
        super.onDestroyView()
    }


    override fun onEntryAction(commentId: String, actionType: Int) {

    }


    private fun setupViews() {
        recyclerView.setCanLoadMore(true)
        recyclerView.setOnPullRefreshListener(object : PullRefreshListener {
            override fun onRefresh() {
                // Clears the error and empty states before asking the presenter for fresh data.
                errorView.visibility = View.GONE
                followEmptyView?.visibility = View.GONE
                hideEmpty()
                presenter?.refresh()
            }
        })
        recyclerView.setLoadMoreListener(object : LoadMoreListener {
            override fun onLoadMore() {
                presenter?.loadMore()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        errorView?.setButtonClickListener(View.OnClickListener {
            retryLoad()
        })
        followEmptyView?.setButtonClickListener(View.OnClickListener {
            startInviteActivity()
        })
        val item = titleBarItem
        item?.let {
            it.leftIcon.setOnClickListener { activity?.onBackPressed() }
            if (!TextUtils.isEmpty(userId)) {
                it.visibility = View.VISIBLE
            }
        }
    }

    private fun readArguments() {
        // Falls back to 0 when there are no arguments, and getInt also returns 0 for a missing
        // key.
        timelineType = arguments?.getInt("timeline_type") ?: 0
        userId = arguments?.getString("userId")
        // "1" holds whether pull-to-refresh is enabled
        val canRefresh = arguments?.getBoolean("1", true)
        recyclerView.setCanRefresh(canRefresh ?: true)
        // The presenter receives this fragment as its view callback, together with the type and
        // user id read above.
        presenter = TimelineListPresenter(this, timelineType, userId)
    }

    // Picks the empty view by type. Types 0 and 2 use youEmptyView, 4 uses userPageEmptyView, and
    // any other type, such as 1, uses followEmptyView. The list stays visible.
    override fun showEmpty() {
        when (timelineType) {
            0, 2 -> youEmptyView?.visibility = View.VISIBLE
            4 -> userPageEmptyView?.visibility = View.VISIBLE
            else -> followEmptyView?.visibility = View.VISIBLE
        }
        errorView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    // Hides only followEmptyView, leaving youEmptyView and userPageEmptyView as they were.
    override fun showError() {
        errorView?.visibility = View.VISIBLE
        followEmptyView?.visibility = View.GONE
        this.recyclerView?.visibility = View.VISIBLE
    }

    override fun stopRefresh() {
        recyclerView?.stopRefresh()
    }

    override fun stopLoadMore() {
        recyclerView?.stopLoadMore()
    }

    override fun getRecyclerView(): PullRecyclerView {
        return findViewById(R.id.recyclerView)
    }

    // Uses INVISIBLE, so the views keep their layout space. followEmptyView is not touched here;
    // onRefresh hides it separately.
    override fun hideEmpty() {
        if (youEmptyView?.visibility == View.VISIBLE) {
            youEmptyView?.visibility = View.INVISIBLE
        }
        if (userPageEmptyView?.visibility == View.VISIBLE) {
            userPageEmptyView?.visibility = View.INVISIBLE
        }
    }

    override fun onEntryRemoved(articleId: String) {
        if (activity != null) {
            // Opens the article by its id through SchemaRouter, only while attached to an
            // activity.
            SchemaRouter.openArticle(activity!!, articleId)
        }
    }


    private fun retryLoad() {
        errorView?.visibility = View.GONE
        presenter?.refresh()
    }


    private fun startInviteActivity() {
        ActivityNavigator.startContainer(context, AddFriendsFragment::class.java)
    }

    override fun onDestroy() {
        // Releases the presenter's ad insert helper before the base class tears down.
        presenter?.clearAdInsertHelper()
        super.onDestroy()
    }
}
