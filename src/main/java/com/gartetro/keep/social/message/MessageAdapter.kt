/*
 * The rows are MessageViewHolders over MessageList.Message. removeMessage drops the messages
 * matched by id, through MvpAdapter's removeItems.
 */
package com.gartetro.keep.social.message

import android.view.ViewGroup
import com.gartetro.keep.commonui.mvp.MvpAdapter
import com.gartetro.keep.data.model.social.MessageList

/**
 * The rows of the notifications list.
 */
class MessageAdapter : MvpAdapter<MessageList.Message, MessageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageViewHolder(parent)

    fun removeMessage(messageId: String) {
        removeItems { it.id == messageId }
    }
}
