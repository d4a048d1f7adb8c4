/*
 * Fetches the music playlist from either the training or the yoga service, chosen by the app
 * environment. When a result is saved, it is also stored as JSON in a local cache.
 */
package com.gartetro.keep.workouts.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.livedata.LiveDataCallback

internal class MusicPlaylistResource : RemoteResource<Void, MusicPlaylistEntity>() {

    override fun createCall(v: Void?): LiveData<ApiResponse<MusicPlaylistEntity>> {
        return MutableLiveData<ApiResponse<MusicPlaylistEntity>>().apply {
            // The flag is read on each createCall, so a change of environment takes effect on the
            // next fetch rather than at construction.
            if (AppEnvironment.isTraining) {
                RestDataSource.trainingService.playlist.enqueue(LiveDataCallback(this))
            } else {
                RestDataSource.yogaService.playlist.enqueue(LiveDataCallback(this))
            }
        }
    }

    override fun saveCallResult(requestData: Void?, remoteResult: MusicPlaylistEntity) {
        // The base handling runs first. A JSON copy of the same entity is then written to
        // CacheStore under the key keep_playlist_cache.
        super.saveCallResult(requestData, remoteResult)
        val json = GsonUtils.toJson(remoteResult)
        CacheStore.save(json, "keep_playlist_cache")
    }
}
