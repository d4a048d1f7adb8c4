/*
 * Keeps the schedule state as five fields mirrored from one preference file. The constructor loads
 * them, the setters change memory only, and save writes all five back in one asynchronous edit.
 * Nothing reaches the file until save is called, and BasePreference.clear resets every field to
 * its default by reloading the emptied file.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * Schedule (plan calendar) state of the signed-in user; emptied on logout.
 */
public class ScheduleProvider extends BasePreference {
    private static final String SCHEDULE_ID = "scheduleId";
    private static final String CALENDAR_SYNCED = "calendarSynced";
    private static final String SYNCED = "synced";
    private static final String START_INDEX = "startIndex";
    private static final String END_INDEX = "endIndex";

    private String scheduleId;
    private boolean calendarSynced;
    private boolean synced;
    private int startIndex;
    private int endIndex;

    /**
     * Loads right away so the getters mirror the file from construction on.
     */
    public ScheduleProvider(Context context) {
        preferences = context.getSharedPreferences("schedule_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    /**
     * Defaults for a fresh or cleared file: an empty schedule id, both sync flags false and both
     * indices 0.
     */
    @Override
    protected void loadPreferences() {
        scheduleId = preferences.getString(SCHEDULE_ID, "");
        calendarSynced = preferences.getBoolean(CALENDAR_SYNCED, false);
        synced = preferences.getBoolean(SYNCED, false);
        startIndex = preferences.getInt(START_INDEX, 0);
        endIndex = preferences.getInt(END_INDEX, 0);
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public boolean isCalendarSynced() {
        return calendarSynced;
    }

    public void setCalendarSynced(boolean calendarSynced) {
        this.calendarSynced = calendarSynced;
    }

    /**
     * A calendar update of days startIndex..endIndex, handled with the next schedule detail.
     */
    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Writes all five fields, the indices exactly as last loaded, since only loadPreferences
     * assigns them.
     */
    public void save() {
        preferences.edit().putString(SCHEDULE_ID, scheduleId).putBoolean(CALENDAR_SYNCED, calendarSynced)
                .putBoolean(SYNCED, synced).putInt(START_INDEX, startIndex).putInt(END_INDEX, endIndex).apply();
    }
}
