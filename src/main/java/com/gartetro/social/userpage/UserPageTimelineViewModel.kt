package com.gartetro.social.userpage

import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryListEntity
import com.gartetro.social.timeline.viewmodel.TimelineBaseViewModel
import retrofit2.Call

class UserPageTimelineViewModel(var userId: String? = null, var contentType: String? = null) : TimelineBaseViewModel() {

    override fun createRequest(): Call<EntryListEntity> {
        return RestDataSource.socialService.profileTimeline(userId, pagingId, contentType)
    }

    override fun onEntriesLoaded(entity: EntryListEntity?) {
        // The last entry's id becomes the next paging cursor. A null or empty response leaves
        // pagingId unchanged.
        entity?.data?.entries?.lastOrNull()?.let {
            pagingId = it.id
        }
    }
}
