/*
 * Base ViewModel that turns a LiveData of Resource results into paged list updates for an MvpView.
 * refresh records whether this is a first-page load, resets page and cursor for one, then restarts
 * the proxy; observe forwards each success as a parsed list with hasMore, and each error as a null
 * list, both tagged with that refresh flag.
 */
package com.gartetro.keep.commonui.mvp

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.Resource

/**
 * LiveData + Mvp
 * 支持分页、游标
 * 当前持有UI层引用
 */
abstract class MvpViewModel<M, T> : ViewModel() {

    protected var page: Int = 0
    protected var cursor: String? = null
    protected lateinit var liveData: LiveData<Resource<T>>

    private var refreshing: Boolean = true
    protected lateinit var proxy: NetworkBoundResource<Void, T>

    fun observe(view: MvpView<M>) {
        liveData.observe(
                view.getLifecycleOwner(),
                Observer {
                    if (it?.status == Resource.STATUS_SUCCESS) {
                        val list = parseList(it.data)
                        // page counts successful loads since the last reset: after a refresh it
                        // goes from 0 to 1, so a following load-more sees page 1.
                        page++
                        cursor = extractCursor(it.data)
                        view.onDataSet(list, refreshing, hasMore(it.data))
                    } else if (it?.status == Resource.STATUS_ERROR) {
                        view.onDataSet(null, refreshing)
                    }
                }
        )
    }

    /**
     * @param isRefresh 是否刷新，是否从第0页（默认为0）开始查询
     */
    fun refresh(isRefresh: Boolean) {
        resetState(isRefresh)
        proxy.refresh()
    }

    protected open fun resetState(isRefresh: Boolean) {
        refreshing = isRefresh
        if (isRefresh) {
            page = 0
            cursor = null
        }
    }

    protected abstract fun parseList(result: T?): List<M>?

    protected open fun extractCursor(result: T?): String? = null

    protected open fun hasMore(result: T?) = false

}
