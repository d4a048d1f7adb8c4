package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * Schedule (plan calendar) state of the signed-in user; emptied on logout.
 */
public class ScheduleProvider extends BasePreference {

    public ScheduleProvider(Context context) {
        preferences = context.getSharedPreferences("schedule_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }
}
