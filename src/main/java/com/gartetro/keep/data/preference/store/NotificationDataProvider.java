package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * The data of the last notification that opened the app (its schema and task id), for the debug screen.
 */
public class NotificationDataProvider extends BasePreference {

    private static final String NOTIFICATION_DATA = "notificationData";

    private String notificationData;

    public NotificationDataProvider(Context context) {
        preferences = context.getSharedPreferences("notification_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    public String getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(String notificationData) {
        this.notificationData = notificationData;
        preferences.edit().putString(NOTIFICATION_DATA, notificationData).apply();
    }

    @Override
    protected void loadPreferences() {
        notificationData = preferences.getString(NOTIFICATION_DATA, "");
    }
}
