/*
 * Wires the settings rows of the "me" screen to their screens and publishes the unread
 * notification count for display. A caller binds the clicks with bindSettingsClicks and subscribes
 * with observeNotifications. It then calls loadNotificationInfo, whose response is posted to
 * notificationText and reaches the view through NotificationObserver, but only while the owner is
 * active.
 */
package com.gartetro.keep.setting.mvp.presenter

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.social.NotificationInfo
import com.gartetro.keep.home.widget.MySettingsView
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.setting.activity.BadgesWallActivity
import com.gartetro.keep.setting.activity.GoalStatusActivity
import com.gartetro.keep.setting.activity.SupportUsActivity
import com.gartetro.keep.utils.ActivityNavigator

class SettingsPresenter {

    /**
     * Holds the unread count as text, or null when there is nothing to show.
     */
    private val notificationText = MutableLiveData<String>()

    fun bindSettingsClicks(context: Context, settingsView: MySettingsView) {
        settingsView.goalStatus.setOnClickListener { openGoalStatus(context) }
        settingsView.trainingHistory.setOnClickListener { openDatacenter(context) }
        settingsView.trophies.setOnClickListener { openBadgesWall(context) }
        // The settings, device, friends and notifications rows use listener classes that receive
        // the context, while the other rows use lambdas that call the private helpers below.
        settingsView.settings.setOnClickListener(SettingsClickListener(context))
        settingsView.device.setOnClickListener(DeviceClickListener(context))
        settingsView.supportUs.setOnClickListener { openSupportUs(context) }
        settingsView.friends.setOnClickListener(FriendsClickListener(context))
        settingsView.notifications.setOnClickListener(NotificationsClickListener(context))
    }

    fun observeNotifications(owner: LifecycleOwner, settingsView: MySettingsView) {
        notificationText.observe(owner, NotificationObserver(settingsView))
    }

    private fun openGoalStatus(context: Context) {
        GoalStatusActivity.start(context)
    }

    private fun openBadgesWall(context: Context) {
        BadgesWallActivity.start(context)
    }

    private fun openSupportUs(context: Context) {
        ActivityNavigator.startActivityWithBundle(context, SupportUsActivity::class.java, Bundle())
    }

    private fun openDatacenter(context: Context) {
        val type = if (AppEnvironment.isYoga) "yoga" else "training"
        val schemaStr = "keepintl://datacenter?type=$type&period=daily"
        SchemaRouter2.openSchema(context, schemaStr)
    }

    fun loadNotificationInfo() {
        // Only a successful response is handled here, so a failed request leaves notificationText
        // at its previous value.
        RestDataSource.socialService.notificationInfo.enqueue(object : ResponseCallback<NotificationInfo>(false) {
            override fun onSuccess(data: NotificationInfo?) {
                // postValue may be called from any thread. Three unread notifications give "3",
                // while zero unread or a missing data payload give null.
                notificationText.postValue(data?.data?.run {
                    if (unread > 0) "$unread" else null
                })
            }
        })
    }

}
