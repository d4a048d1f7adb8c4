/*
 * Loads the picks timeline twelve entries per request, starting from pagingId. After each load the
 * paging cursor moves to the last entry's order value.
 */
package com.gartetro.social.timeline.viewmodel

import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryListEntity
import retrofit2.Call

class TimelineEditorViewModel : TimelineBaseViewModel() {
    override fun createRequest(): Call<EntryListEntity> {
        return RestDataSource.socialService.getPicksTimeline(pagingId, 12)
    }

    override fun onEntriesLoaded(entity: EntryListEntity?) {
        // A null or empty response leaves pagingId as it was, so the next request asks for the
        // same page again.
        entity?.data?.entries?.lastOrNull()?.let {
            updatePagingId(it.lastOrderValue)
        }
    }

    override fun onRefresh() {
        loadData()
    }
}
