/*
 * Binds one message row and handles its two gestures. A tap opens the message's schema, if it has
 * one, and reports an unread message as read. A long press offers a single delete item, which
 * sends a delete request. The read callback receives the message, its id and this holder. The
 * delete callback receives a MessageEvent carrying the id and the adapter position.
 */
package com.gartetro.keep.social.message

import android.app.AlertDialog
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.keep.commonui.ext.hideDialog
import com.gartetro.keep.commonui.ext.showDialog
import com.gartetro.keep.commonui.mvp.MvpViewHolder
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.MessageList
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.social.MessageEvent

class MessageViewHolder(parent: ViewGroup) : MvpViewHolder<MessageList.Message>(parent, R.layout.listitem_message) {
    init {
        this.itemView.setOnClickListener { this.openMessage() }
        this.itemView.setOnLongClickListener {
            val dialog = AlertDialog.Builder(this.itemView.context)
                    .setItems(arrayOf<CharSequence>(itemView.context.getString(R.string.intl_delete))) { dialog, which ->
                        deleteMessage()
                        // The click callback gets a DialogInterface. A real Dialog is closed
                        // through the hideDialog extension; anything else is simply dismissed.
                        if (dialog is Dialog) {
                            dialog.hideDialog()
                        } else {
                            dialog.dismiss()
                        }
                    }.create()
            dialog.setCanceledOnTouchOutside(true)
            dialog.showDialog()
            true
        }
    }

    override fun bind(model: MessageList.Message, position: Int) {
        super.bind(model, position)
        AvatarUtils.loadAvatar(itemView.findViewById<CircularImageView>(R.id.picture), model.picture, model.title)
        itemView.findViewById<TextView>(R.id.title).text = model.title
        itemView.findViewById<TextView>(R.id.subject).text = model.subject
        itemView.findViewById<TextView>(R.id.timeLabel).text = model.time
        val indicator = itemView.findViewById<View>(R.id.indicator)
        // INVISIBLE keeps the dot's space, so the row layout is the same for read and unread
        // messages.
        indicator.visibility = if (model.isUnread) View.VISIBLE else View.INVISIBLE
    }

    private fun deleteMessage() {
        val messageId = this.model!!.id
        RestDataSource.socialService.deleteMessage(messageId).enqueue(DeleteMessageCallback(
                MessageEvent(messageId, this.adapterPosition)))
    }

    private fun openMessage() {
        // Taps that come before any bind are ignored.
        val message = model ?: return
        if (!TextUtils.isEmpty(message.schema)) {
            SchemaRouter2.openSchema(itemView.context, message.schema)
        }
        // The read request is sent even when a schema was opened, so one tap both opens the
        // message and marks it read.
        if (message.isUnread) {
            val messageId = message.id
            RestDataSource.socialService.readMessage(messageId).enqueue(
                    ReadMessageCallback(message, messageId, this))
        }
    }
}
