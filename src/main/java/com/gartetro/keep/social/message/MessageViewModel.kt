/*
 * Loads message pages through a RemoteResource whose call reads lastMessageId at the moment
 * refresh runs. The presenter therefore sets the cursor first and then calls refresh. Every load's
 * result comes out on the single messages LiveData.
 */
package com.gartetro.keep.social.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.MessageList
import com.gartetro.keep.livedata.LiveDataCallback

class MessageViewModel : ViewModel() {
    var lastMessageId: String? = ""
        set(value) {
            // Null is stored as an empty string, so the value passed to getMessageList is never
            // null.
            field = value ?: ""
        }
    private val proxy = object : RemoteResource<Void, MessageList>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<MessageList>> {
            val liveData = MutableLiveData<ApiResponse<MessageList>>()
            RestDataSource.socialService.getMessageList(lastMessageId)
                    .enqueue(LiveDataCallback<MessageList>(liveData))
            return liveData
        }
    }
    val messages: LiveData<Resource<MessageList>>

    init {
        this.messages = proxy.result
    }

    fun refresh() {
        proxy.refresh()
    }
}
