/*
 * Loads the details of one hashtag from the training service and exposes them as a LiveData of
 * Resource. loadHashtag stores the id and then refreshes the shared resource.
 */
package com.gartetro.keep.workouts.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.training.HashtagDetailEntity
import com.gartetro.keep.livedata.LiveDataCallback

internal class HashtagDetailViewModel : ViewModel() {

    /**
     * createCall reads this when it runs, so each request uses the id most recently passed to
     * loadHashtag.
     */
    private var hashtagId: String = ""

    private val detailProxy = object : RemoteResource<Void, HashtagDetailEntity>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<HashtagDetailEntity>> {
            return MutableLiveData<ApiResponse<HashtagDetailEntity>>().apply {
                RestDataSource.trainingService.getHashtagDetail(hashtagId).enqueue(LiveDataCallback(this))
            }
        }
    }

    val detailData: LiveData<Resource<HashtagDetailEntity>> = detailProxy.result

    fun loadHashtag(hashtagId: String) {
        // This must be set before refresh(), or the request would still carry the previous id.
        this.hashtagId = hashtagId
        detailProxy.refresh()
    }

}
