package com.gartetro.keep.notification.reddot

import android.content.Context
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.NotificationInfo

/**
 * Asks the server for the unread notification count and shows it as the red dot of event
 * EVENT_NOTIFICATION (the "me" tab's dot type).
 */
object KPNReddotManager {
    const val EVENT_NOTIFICATION = 1

    fun requestData(context: Context) {
        RestDataSource.socialService.notificationInfo.enqueue(object : ResponseCallback<NotificationInfo>(false) {
            override fun onSuccess(data: NotificationInfo?) {
                val unread = data?.data?.unread ?: return
                RedDotManager.post(RedDotEvent(EVENT_NOTIFICATION, unread))
            }
        })
    }
}
