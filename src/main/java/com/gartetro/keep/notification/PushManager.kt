/*
 * Handles push notifications: it holds a pending deep link and task id, uploads the messaging
 * token and builds local notifications. cacheIntentExtras stores the link and task id from an
 * opening intent in shared state, and handlePendingRoute later opens the link, records the open
 * and clears both, so the cache call must come first. updateToken either uploads a given token or
 * asks Firebase for one asynchronously. showNotification posts a notification whose tap is sent as
 * a broadcast to LocalAlarmReceiver, carrying the schema, the push type ordinal and an optional
 * task id.
 */
package com.gartetro.keep.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.commonui.utils.ViewHelper
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.logger.AppLogger
import com.gartetro.keep.notification.receiver.LocalAlarmReceiver
import com.gartetro.keep.notification.utils.LocalPushType
import com.gartetro.keep.notification.utils.NotificationIcons
import com.gartetro.keep.schema.SchemaRouter2

object PushManager {

    /**
     * Process-wide state written by cacheIntentExtras and consumed once by handlePendingRoute.
     */
    private var schema: String? = null
    private var taskId: String? = null

    fun handlePendingRoute(context: Context) {
        // Clearing after use stops a later call from routing or tracking twice. The checks differ:
        // a whitespace-only schema still passes this isNullOrEmpty test, while a blank taskId is
        // skipped.
        if (!schema.isNullOrEmpty()) {
            schema?.let {
                SchemaRouter2.openSchema(context, it)
            }
            schema = null
        }

        if (!taskId.isNullOrBlank()) {
            trackNotificationOpen(taskId!!)
            taskId = null
        }
    }

    fun cacheIntentExtras(intent: Intent?) {
        // Both fields are overwritten on every call, so an intent without these extras clears any
        // pending route.
        schema = intent?.getStringExtra("schema")
        taskId = intent?.getStringExtra("taskId")
        if (!schema.isNullOrEmpty()) {
            PreferenceManager.notificationDataProvider.notificationData = "schema=$schema taskId=${taskId ?: ""}"
        }
    }

    /**
     * With no token given, the token is requested from FirebaseInstanceId. If that throws
     * IllegalStateException or NullPointerException, the fallback passes the still-null token to
     * uploadToken, which returns at once.
     */
    fun updateToken(token: String? = null) {
        if (token != null) {
            uploadToken(token)
        } else {
            try {
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(TokenCompleteListener.instance)
            } catch (e: IllegalStateException) {
                uploadToken(token)
            } catch (e: NullPointerException) {
                uploadToken(token)
            }
        }
    }

    private fun uploadToken(token: String?) {
        // A null or empty token is neither saved nor sent.
        if (token.isNullOrEmpty()) {
            return
        }

        AppLogger.log("Notification", "Update FCM token")
        // The token is saved to preferences before the network call, so the local copy does not
        // depend on the upload result.
        PreferenceManager.userInfoDataProvider.setFcmToken(token)
        PreferenceManager.userInfoDataProvider.save()

        RestDataSource.socialService
            .updateFcmToken(hashMapOf("registrationToken" to token))
            .enqueue(TokenCallback())

        // Builds that are not internal leave the "internal_test" topic on every upload.
        if (!AppConstants.isInternal) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("internal_test")
        }
    }

    fun showNotification(context: Context,
                         id: Int,
                         title: String?,
                         schema: String?,
                         content: String?,
                         largeIconBitmap: Bitmap?,
                         type: LocalPushType? = LocalPushType.LOCAL_PUSH,
                         channelName: String? = null,
                         taskId: String? = null) {
        val intent = Intent(context, LocalAlarmReceiver::class.java)
        intent.action = "NEW_USER_ALARM_ACTION_OPEN"
        val bundle = Bundle()
        // A missing schema falls back to the plan page, and a null type is sent as ordinal 0.
        bundle.putString("SCHEMA", schema ?: "keepintl://main/plan")
        bundle.putInt("ALARM_TYPE", type?.ordinal ?: 0)
        if (!taskId.isNullOrBlank()) {
            bundle.putString("taskId", taskId)
        }
        intent.putExtras(bundle)

        // The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, the same id
        // reuses the PendingIntent and replaces its extras, and notify with that id replaces the
        // earlier notification.
        val pi = PendingIntent.getBroadcast(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationChanelId = context.getString(R.string.default_notification_channel_id)

        // Without a bitmap, the expanded view shows the big-text title. With one, it shows the
        // picture.
        val style: NotificationCompat.Style = if (largeIconBitmap == null) {
            NotificationCompat.BigTextStyle().setBigContentTitle(title)
        } else {
            NotificationCompat.BigPictureStyle().bigPicture(largeIconBitmap)
        }

        val builder = NotificationCompat.Builder(context, notificationChanelId)
                .setSmallIcon(NotificationIcons.instance.getSmallIcon())
                .setLargeIcon(largeIconBitmap)
                .setContentText(content)
                .setContentTitle(title)
                .setColor(ViewHelper.instance.getColor(context))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setStyle(style)
                .setFullScreenIntent(null, true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a new one, so calling this
            // on every notification is harmless. The name defaults to the reminder setting string.
            val channelString = channelName ?: context.getString(R.string.intl_setting_reminder)
            val channel = NotificationChannel(notificationChanelId, channelString, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = channelString
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(id, builder.build())
    }

    /**
     * Sends the task id under the "task_id" key with the open event.
     */
    fun trackNotificationOpen(taskId: String) {
        val params = HashMap<String, Any>()
        params["task_id"] = taskId
        AnalyticsTracker.track("overseas_notification_open", params)
    }
}
