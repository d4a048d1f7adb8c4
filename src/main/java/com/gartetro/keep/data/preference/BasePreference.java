package com.gartetro.keep.data.preference;

import android.content.SharedPreferences;

/**
 * Base of the preference stores: each subclass opens its file into preferences and reads its
 * fields in loadPreferences (Java stores) or load (Kotlin stores).
 */
public abstract class BasePreference {

    protected SharedPreferences preferences;

    protected void loadPreferences() {
        load();
    }

    protected void load() {
    }

    protected void release() {
    }

    /**
     * Removes every key of the file, then reads the fields again, so they fall back to their
     * defaults.
     */
    public void clear() {
        preferences.edit().clear().apply();
        loadPreferences();
    }
}
