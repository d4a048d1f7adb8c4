package com.gartetro.keep.notification.utils

import android.content.Context
import android.graphics.Bitmap
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.notification.PushManager

/**
 * The notifications the app posts itself, such as the training reminder.
 */
object NotificationUtils {

    fun getReminderText(context: Context): String = context.getString(R.string.intl_training_reminder_text)

    /** Posts a notification titled as a training reminder; its tap opens the schema. */
    fun sendNotification(context: Context, id: Int, message: String, schema: String, largeIcon: Bitmap?, channelName: String?) {
        PushManager.showNotification(context, id, context.getString(R.string.intl_setting_reminder), schema, message,
                largeIcon, LocalPushType.LOCAL_PUSH, channelName)
    }
}
