/*
 * Drives the timeline list. It creates a view model for the timeline type and target, observes its
 * list responses, turns each page of EntryData into row models and pushes them to a
 * TimelineAdapter on the fragment's RecyclerView. refresh and loadMore set isRefresh before asking
 * the view model, and the response handler reads that flag to decide whether to clear the
 * per-entry cache, whether to scroll to the top and which footer indicator to stop. A failed
 * response shows the error state only when nothing is cached.
 */
package com.gartetro.social.timeline.presenter

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.commonui.mvp.recyclerview.BaseModel
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.social.timeline.ad.TimelineAdInsertHelper
import com.gartetro.social.timeline.adapter.TimelineAdapter
import com.gartetro.social.timeline.callback.OnEntryActionCallback
import com.gartetro.social.timeline.callback.TimelineFragmentCallBack
import com.gartetro.social.timeline.fragment.TimeLineFragment
import com.gartetro.social.timeline.mvp.model.AdHolderModel
import com.gartetro.social.timeline.mvp.model.TimelineArticleModel
import com.gartetro.social.timeline.viewmodel.LikeAndCommentsViewModel
import com.gartetro.social.timeline.viewmodel.TimelineBaseViewModel
import com.gartetro.social.timeline.viewmodel.TimelineType
import com.gartetro.social.timeline.viewmodel.createTimelineViewModel

/**
 * @description 列表加载逻辑，对外给方法refresh()
 */
class TimelineListPresenter(private val fragment: TimeLineFragment, @TimelineType private val timelineType: Int, private var targetId: String?) {


    private var viewModel: TimelineBaseViewModel? = null
    private var likeAndCommentsViewModel: LikeAndCommentsViewModel? = null//点赞
    private var adInsertHelper: TimelineAdInsertHelper? = null
    private var lastArticleModel: TimelineArticleModel? = null// 最后一个显示的文章model
    /**
     * The fragment must implement TimelineFragmentCallBack here and OnEntryActionCallback for the
     * adapter, otherwise construction fails with ClassCastException.
     */
    private val callBack: TimelineFragmentCallBack = fragment as TimelineFragmentCallBack
    private val adapter: TimelineAdapter

    // 缓存加载数据
    private val modelsByEntryId: MutableMap<String?, List<BaseModel>> = HashMap()

    // 是否刷新，用于处理动态广告，如果刷新则需要清空广告列表，如果加载更多则只需要设置全量列表
    private var isRefresh: Boolean = true

    private var selectedIndex = -1


    init {
        // The view model has to exist before observeViewModel registers on it, and getRecyclerView
        // must return non-null or the !! throws.
        initViewModels()
        observeViewModel()
        adapter = TimelineAdapter(fragment as OnEntryActionCallback)

        callBack.getRecyclerView()!!.setAdapter(adapter)
    }


    private fun initViewModels() {
        viewModel = createTimelineViewModel(timelineType, fragment,targetId)
        likeAndCommentsViewModel = ViewModelProviders.of(fragment).get(LikeAndCommentsViewModel::class.java)

    }


    private fun observeViewModel() {
        viewModel?.run {
            observe(fragment, Observer { listResponse ->
                if (listResponse.isSuccess) {
                    onEntriesLoaded(listResponse.data)
                } else {
                    updateEmptyState()
                }
            })
        }
    }


    private fun onEntriesLoaded(list: List<EntryData>?) {
        val models: MutableList<BaseModel> = ArrayList()
        val isEmpty = list == null || list.isEmpty()
        // A successful refresh starts over: the article marker and the per-entry cache are
        // cleared, and an empty first page shows the empty state.
        if (isRefresh) {
            lastArticleModel = null
            modelsByEntryId.clear()
            if (adInsertHelper != null) {
                adInsertHelper?.reset()
            }
            //如果刷新，则清除缓存
            if (isEmpty) {
                showEmpty()
            }
        }
        if (!isEmpty) {
            collectModels(
                list!!, modelsByEntryId, models
            )
        }
        adapter.setData(models, isRefresh)
        updateFooter()
        // The empty views are hidden, and a refresh scrolls back to the top, only when there is at
        // least one model.
        if (models.size > 0) {
                callBack.hideEmpty()
                if (isRefresh) {
                    callBack.getRecyclerView()?.recyclerView?.scrollToPosition(0)
                }
        }
    }

    private fun showEmpty() {
        callBack.showEmpty()
    }

    private fun updateEmptyState() {
        // Only a successful refresh clears the cache, so a failure after content has loaded keeps
        // the list and skips the error view.
        if (modelsByEntryId.isEmpty()) { // 全量加载失败
            callBack.showError()
        }
        updateFooter()
    }

    fun refresh() {
        isRefresh = true
        viewModel?.refresh()
    }

    fun reload() {
        refresh()
    }

    fun loadMore() {
        isRefresh = false
        viewModel?.loadMore()
    }

    private fun updateFooter() {
        if (isRefresh) {
            callBack.stopRefresh()
        } else {
            callBack.stopLoadMore()
        }
    }



    private fun collectModels(
        list: List<EntryData>,
        modelsByType: MutableMap<String?, List<BaseModel>>,
        model: MutableList<BaseModel>
    ) {
        for (entry in list) {
            val itemViews: List<BaseModel> =
                toModels(entry)
            if (itemViews.isEmpty()) {
                continue
            }
            // 重置最后一个显示的文章model
            if (itemViews[0] is TimelineArticleModel) {
                // For consecutive articles, the earlier one is told it is no longer last. A
                // non-article entry resets the marker, so with entries article A, post P, article
                // B, A keeps its flag. The marker survives load-more pages because only a refresh
                // clears it.
                lastArticleModel?.setLast(false)
                lastArticleModel = itemViews[0] as TimelineArticleModel
            } else {
                lastArticleModel = null
            }
            // A duplicate entry id overwrites the earlier cache entry. An AdHolderModel follows
            // each entry's models, so an entry that yields three models adds four rows.
            modelsByType[entry.id] = itemViews
            model.addAll(itemViews)
            model.add(AdHolderModel())
        }
    }

    fun clearAdInsertHelper() {
        if (adInsertHelper != null) {
            adInsertHelper = null
        }
    }
}
