/*
 * Pages through community detail entries. Each request sends the inherited pagingId and the stored
 * entryId, and each loaded page moves pagingId to that page's lastId so the next request continues
 * after it.
 */
package com.gartetro.social.community.detail

import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryListEntity
import com.gartetro.social.timeline.viewmodel.TimelineBaseViewModel
import retrofit2.Call

class CommunityDetailViewModel : TimelineBaseViewModel() {

    /**
     * Starts empty rather than null. createRequest sends whatever was last set, null included.
     */
    private var entryId: String? = ""

    fun setEntryId(entryId: String?) {
        this.entryId = entryId
    }

    override fun createRequest(): Call<EntryListEntity> =
        RestDataSource.socialService.getCommunityDetail(pagingId, 12, entryId)

    /**
     * A missing response or missing lastId passes null.
     */
    override fun onEntriesLoaded(data: EntryListEntity?) =
        updatePagingId(data?.data?.lastId)
}
