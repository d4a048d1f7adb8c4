/*
 * Holds the user's settings choices as fields mirrored from one preference file. The constructor
 * opens the file and loadPreferences fills the five fields, and Lombok's generated setters change
 * them in memory only. save writes all five back in one asynchronous edit, and
 * BasePreference.clear empties the file and reloads, so every field returns to its default.
 */
package com.gartetro.keep.data.preference.provider;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * User choices made in settings, such as the ads consent status (a ConsentStatus ordinal).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SettingsDataProvider extends BasePreference {

    private static final String CONSENT_STATUS = "consentStatus";
    private static final String KEY_GOAL = "goal";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_LAST_REFRESH_TIME = "lastRefreshTime";
    private static final String KEY_GENDER = "gender";

    private int consentStatus;
    private int goal;
    private int level;
    private long lastRefreshTime;
    private String gender;

    public SettingsDataProvider(Context context) {
        preferences = context.getSharedPreferences("settings_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    /**
     * Writes every field in one apply, so memory is updated at once and the disk later; a null
     * gender removes its key, and the next load reads it as an empty string.
     */
    public void save() {
        preferences.edit()
                .putInt(CONSENT_STATUS, consentStatus)
                .putInt(KEY_GOAL, goal)
                .putInt(KEY_LEVEL, level)
                .putLong(KEY_LAST_REFRESH_TIME, lastRefreshTime)
                .putString(KEY_GENDER, gender)
                .apply();
    }

    @Override
    protected void loadPreferences() {
        consentStatus = preferences.getInt(CONSENT_STATUS, 0);
        goal = preferences.getInt(KEY_GOAL, 0);
        level = preferences.getInt(KEY_LEVEL, 0);
        lastRefreshTime = preferences.getLong(KEY_LAST_REFRESH_TIME, 0L);
        gender = preferences.getString(KEY_GENDER, "");
    }
}
