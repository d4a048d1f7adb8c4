/*
 * Loads the community feed page by page, 12 entries per request, using the paging id from the last
 * response as the cursor. The refreshing flag decides whether a page goes to refreshData,
 * replacing the list, or to appendData, extending it. refresh sets the flag before loadFirstPage,
 * and loadMore clears it before delegating to the base class.
 */
package com.gartetro.social.community.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.keep.data.model.social.EntryListEntity
import com.gartetro.social.timeline.viewmodel.TimelineBaseViewModel
import retrofit2.Call

class CommunityViewModel : TimelineBaseViewModel() {

    private val refreshLiveData = MutableLiveData<List<EntryData>>()
    private val refreshAnimSignal = MutableLiveData<Unit>()
    private val appendLiveData = MutableLiveData<List<EntryData>>()

    val refreshData: LiveData<List<EntryData>>
        get() = refreshLiveData

    // true while the first page is loaded, false while more entries are appended
    private var refreshing = true

    /**
     * Placed after the backing LiveData fields and refreshing, so they are initialised before the
     * first load runs.
     */
    init {
        loadFirstPage()
    }

    val appendData: LiveData<List<EntryData>>
        get() = appendLiveData

    fun getRefreshAnimSignal(): LiveData<Unit> {
        return refreshAnimSignal
    }

    /**
     * More pages exist while the last response left a non-null paging id.
     */
    fun canLoadMore(): Boolean {
        return pagingId != null
    }

    override fun createRequest(): Call<EntryListEntity> {
        return RestDataSource.socialService.getCommunityList(pagingId, 12)
    }

    override fun onEntriesLoaded(entity: EntryListEntity?) {
        // lastId becomes the cursor for the next createRequest; when the entity or its data is
        // missing, null is passed on instead.
        val next = entity?.data?.lastId
        updatePagingId(next)
    }

    override fun onLoadFinished(entity: EntryListEntity?, errorMsg: String?) {
        super.onLoadFinished(entity, errorMsg)
        if (refreshing) {
            // the fragment shows its error view on this signal
            refreshAnimSignal.value = Unit
        }
    }

    override fun dispatchEntries(entity: EntryListEntity?) {
        super.dispatchEntries(entity)
        if (refreshing) {
            refreshLiveData.value = entity?.data?.entries
        } else {
            appendLiveData.value = entity?.data?.entries
        }
    }

    override fun loadMore() {
        refreshing = false
        super.loadMore()
    }

    override fun refresh() {
        refreshing = true
        loadFirstPage()
    }

}
