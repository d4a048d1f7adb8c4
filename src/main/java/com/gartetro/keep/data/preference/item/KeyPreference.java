package com.gartetro.keep.data.preference.item;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * One key of a preference file, read from a getAll snapshot and written back by save().
 */
public class KeyPreference {

    private final String key;
    private final SharedPreferences preferences;
    private Object value;

    public KeyPreference(String key, SharedPreferences preferences, Map<String, ?> preferenceValues) {
        this.key = key;
        this.preferences = preferences;
        this.value = preferenceValues.get(key);
    }

    /**
     * Removes the stored key only; the value in memory stays, so a later save() writes it back.
     */
    public void clear() {
        preferences.edit().remove(key).apply();
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        put(editor, key, value);
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
