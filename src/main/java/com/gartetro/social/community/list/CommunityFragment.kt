/*
 * Shows the community feed as a two-column staggered grid inside a lazily loaded tab.
 * Pull-to-refresh and load-more gestures call CommunityViewModel. Its refreshData replaces the
 * adapter contents, appendData adds a page, and the refresh-anim signal swaps in the error view.
 * Taps open the detail screen or send a like through LikeAndCommentsViewModel. A refresh callback
 * is registered with SocialService from onViewCreated until onDestroyView; it scrolls to the top
 * and refreshes, but only while the tab is visible.
 */
package com.gartetro.social.community.list

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.SocialService
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload.LazyLoadFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabItem
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabConfig
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.social.R
import com.gartetro.social.community.detail.CommunityDetailActivity
import com.gartetro.social.data.FeedSyncRepoFactory
import com.gartetro.social.timeline.viewmodel.LikeAndCommentsViewModel
import com.gartetro.social.timeline.widget.TabType
import kotlinx.android.synthetic.main.fragment_community.*

class CommunityFragment : BaseFragment(), LazyLoadFragment {

    private lateinit var viewModel: CommunityViewModel
    private lateinit var likeViewModel: LikeAndCommentsViewModel

    // Set by onVisibilityChanged; refreshWithAnim ignores external refresh requests while this is
    // false, so a hidden tab does not start its own refresh.
    private var userVisible: Boolean = false

    // Built once per fragment instance, so it outlives view recreation; item and like clicks are
    // routed back to handleItemClick and handleLikeClick.
    private val adapter = CommunityAdapter(FeedSyncRepoFactory().obtainFeedSyncRepository(), ::handleItemClick, ::handleLikeClick)

    override fun getLayoutId(): Int = R.layout.fragment_community

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        likeViewModel = ViewModelProviders.of(this).get(LikeAndCommentsViewModel::class.java)
        viewModel = ViewModelProviders.of(this).get(CommunityViewModel::class.java)
        // The view model starts loading at creation, so LiveData may already hold a value here and
        // delivers it when these observers register; tying them to the view lifecycle removes them
        // with the view.
        viewModel.refreshData.observe(viewLifecycleOwner, Observer(::populateList))
        viewModel.appendData.observe(viewLifecycleOwner, Observer(::appendList))
        viewModel.getRefreshAnimSignal().observe(viewLifecycleOwner, Observer { showErrorView() })
        setupRecyclerView()
        setupErrorRetry()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        userVisible = visible
        if (visible) {
            EventTracker.track(PageEvent("page_feed_community"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        KRouter.getService(SocialService::class.java)?.registerRefreshCallback(::refreshWithAnim)
    }

    private fun refreshWithAnim() {
        if (userVisible) {
            // Scrolling to position 0 first keeps the refresh header in sight when the refreshing
            // animation starts.
            communityRecyclerView!!.recyclerView.scrollToPosition(0)
            communityRecyclerView!!.startRefreshing(true, true)
        }
    }

    private fun setupRecyclerView() {
        communityRecyclerView!!.setAdapter(adapter)
        communityRecyclerView!!.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        communityRecyclerView!!.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val offset = resources.getDimensionPixelOffset(R.dimen.community_list_item_offset)
                // Every item gets the same offset on all four sides, so neighbours are two offsets
                // apart: with an offset of 8 px the gap between columns is 16 px and the gap to
                // the list edge is 8 px.
                outRect[offset, offset, offset] = offset
            }
        })
        communityRecyclerView!!.setOnRefreshingListener(object : PullRecyclerView.RefreshingListener {
            override fun onRefreshing() {
                viewModel.refresh()
            }

            override fun onLoadMore() {
                viewModel.loadMore()
            }
        })
    }

    private fun setupErrorRetry() {
        // Retrying reloads the first page; the error view is hidden again only when refreshData
        // delivers a list to populateList.
        errorView!!.setButtonClickListener { viewModel.refresh() }
    }

    private fun showContentView() {
        errorView!!.visibility = View.GONE
        communityRecyclerView!!.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        errorView!!.visibility = View.VISIBLE
        communityRecyclerView!!.visibility = View.GONE
    }

    private fun populateList(items: List<EntryData>) {
        showContentView()
        communityRecyclerView!!.stopRefresh()
        // Re-read after each page, so load-more is disabled once the view model has no paging id
        // left.
        communityRecyclerView!!.setCanLoadMore(viewModel.canLoadMore())
        adapter.replaceData(items)
    }

    private fun appendList(items: List<EntryData>) {
        communityRecyclerView!!.stopLoadMore()
        communityRecyclerView!!.setCanLoadMore(viewModel.canLoadMore())
        adapter.appendData(items)
    }

    override fun onDestroyView() {
        adapter.registerSync()
        KRouter.getService(SocialService::class.java)?.unregisterRefreshCallback(::refreshWithAnim)
        super.onDestroyView()
    }

    private fun handleItemClick(data: EntryData) {
        context?.apply { CommunityDetailActivity.start(this, data.id) }
    }

    private fun handleLikeClick(data: EntryData) {
        // Already liked entries are ignored, so a second tap never sends another thumb-up and
        // there is no unlike path.
        if (data.liked) {
            return
        }
        likeViewModel.thumbUp(data.id, data.author?.id, data.likesCount)
    }

    companion object {

        /**
         * The tab position is the enum ordinal, so reordering TabType moves this tab.
         */
        fun buildTabItem(tabType: TabType): TabItem {
            return TabItem(
                    tabType.tabId(),
                    TabConfig.Builder().setPosition(tabType.ordinal).build(),
                    CommunityFragment::class.java, null)
        }
    }
}
