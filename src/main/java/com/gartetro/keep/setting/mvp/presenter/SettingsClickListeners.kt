package com.gartetro.keep.setting.mvp.presenter

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.gartetro.keep.home.widget.MySettingsView
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.schema.SchemaRouter2

/**
 * Click listeners of the "me" page settings rows and the observer of the unread-notification text.
 */
class SettingsClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        SchemaRouter.openSettings(context)
    }
}

class DeviceClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        SchemaRouter.openDevices(context)
    }
}

class FriendsClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        SchemaRouter2.openSchema(context, "keepintl://friends")
    }
}

class NotificationsClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        SchemaRouter.openNotifications(context)
    }
}

/**
 * Shows the unread count on the notifications row; null hides it.
 */
class NotificationObserver(private val settingsView: MySettingsView) : Observer<String> {
    override fun onChanged(text: String?) {
        settingsView.notifications.setCount(text)
    }
}
