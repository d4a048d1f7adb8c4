/*
 * Loads a random article list from the social service and needs no input parameter. createCall
 * makes an empty LiveData, enqueues the request with a LiveDataCallback that wraps it, and returns
 * that LiveData at once for observers.
 */
package com.gartetro.keep.plan.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.article.ArticleEntity
import com.gartetro.keep.livedata.LiveDataCallback

class ArticleRandomLoader: RemoteResource<Void, ArticleEntity>() {

    override fun createCall(param: Void?): LiveData<ApiResponse<ArticleEntity>> {
        val liveData = MutableLiveData<ApiResponse<ArticleEntity>>()

        RestDataSource.socialService.randomArticles.enqueue(LiveDataCallback(liveData))

        return liveData
    }
}
