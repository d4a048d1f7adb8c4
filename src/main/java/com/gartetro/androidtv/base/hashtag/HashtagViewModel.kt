/*
 * Fetches hashtag detail for the id passed to loadHashtag and exposes the result as detail. In
 * trainer mode the request goes to the trainer service, otherwise to the yoga service. Both paths
 * feed the same kind of LiveData through LiveDataCallback.
 */
package com.gartetro.androidtv.base.hashtag

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.gartetro.androidtv.base.callback.LiveDataCallback
import com.gartetro.keep.common.utils.ModeManager
import com.gartetro.keep.commonui.framework.resource.DataResource
import com.gartetro.keep.commonui.framework.resource.ResourceUseCase
import com.gartetro.keep.commonui.framework.resource.remote.Resource
import com.gartetro.keep.data.http.ApiClient
import com.gartetro.keep.data.model.training.HashtagDetailEntity

/**
 * Hashtag View Model
 *
 */

class HashtagViewModel : ViewModel() {

    private var hashtagId: String = ""

    private val detailProxy = object : ResourceUseCase<Void, HashtagDetailEntity>() {

        // Reads hashtagId while building the request, so the request uses whatever id loadHashtag
        // stored last.
        override fun createLiveData(input: Void?): LiveData<Resource<HashtagDetailEntity>> {
            val liveData = MutableLiveData<Resource<HashtagDetailEntity>>()

            if (ModeManager.isTrainerMode()) {
                ApiClient.instance
                        .trainerService()
                        .getHashtagDetail(hashtagId)
                        .enqueue(LiveDataCallback<HashtagDetailEntity>(liveData))
            } else {
                ApiClient.instance
                        .yogaService()
                        .getHashtagDetail(hashtagId)
                        .enqueue(LiveDataCallback<HashtagDetailEntity>(liveData))
            }

            return liveData
        }
    }

    val detail: LiveData<DataResource<HashtagDetailEntity>> = detailProxy.asLiveData

    fun loadHashtag(hashtagId: String) {
        // The id is stored before fetch so the request built by createLiveData uses this id.
        this.hashtagId = hashtagId
        detailProxy.fetch()
    }
}
