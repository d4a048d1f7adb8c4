/*
 * Loads the following timeline twelve entries per request from pagingId; everything else comes
 * from TimelineBaseViewModel.
 */
package com.gartetro.social.timeline.viewmodel

import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryListEntity
import retrofit2.Call

class TimelineFollowViewModel : TimelineBaseViewModel() {
    override fun createRequest(): Call<EntryListEntity> {
        return RestDataSource.socialService.getFollowingTimeline(pagingId, 12)
    }
}
