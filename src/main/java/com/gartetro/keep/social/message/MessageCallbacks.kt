package com.gartetro.keep.social.message

import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.social.MessageList
import com.gartetro.keep.notification.reddot.KPNReddotManager
import com.gartetro.keep.social.MessageEvent
import de.greenrobot.event.EventBus

/**
 * Once the server counts the message read, its row loses the unread dot and the red dot of the
 * "me" tab is asked for again.
 */
class ReadMessageCallback(private val message: MessageList.Message,
                          private val messageId: String,
                          private val holder: MessageViewHolder) : ResponseCallback<CommonResponse>() {
    override fun onSuccess(data: CommonResponse?) {
        if (message.id == messageId) {
            message.isUnread = false
        }
        holder.bindingAdapter?.notifyItemChanged(holder.bindingAdapterPosition)
        KPNReddotManager.requestData(holder.itemView.context)
    }
}

/**
 * Once the server deleted the message, the event tells the list on screen to drop its row.
 */
class DeleteMessageCallback(private val event: MessageEvent) : ResponseCallback<CommonResponse>() {
    override fun onSuccess(data: CommonResponse?) {
        EventBus.getDefault().post(event)
    }
}
