package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * State of the in-app activity tips; emptied on logout.
 */
public class ActivityDataProvider extends BasePreference {

    public ActivityDataProvider(Context context) {
        preferences = context.getSharedPreferences("activity_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }
}
