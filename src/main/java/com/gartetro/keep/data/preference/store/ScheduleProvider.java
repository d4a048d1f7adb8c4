package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * Schedule (plan calendar) state of the signed-in user; emptied on logout.
 */
public class ScheduleProvider extends BasePreference {
    private static final String SCHEDULE_ID = "scheduleId";

    private String scheduleId;

    public ScheduleProvider(Context context) {
        preferences = context.getSharedPreferences("schedule_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    @Override
    protected void loadPreferences() {
        scheduleId = preferences.getString(SCHEDULE_ID, "");
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void save() {
        preferences.edit().putString(SCHEDULE_ID, scheduleId).apply();
    }
}
