package com.gartetro.keep.data.preference.item;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Every key of a preference file that starts with the prefix, read from a getAll snapshot and
 * written back by save().
 */
public class PrefixedPreference {

    private final String prefix;
    private final SharedPreferences preferences;
    private final Map<String, Object> values = new HashMap<>();

    public PrefixedPreference(String prefix, SharedPreferences preferences, Map<String, ?> preferenceValues) {
        this.prefix = prefix;
        this.preferences = preferences;
        for (Map.Entry<String, ?> entry : preferenceValues.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Removes the stored keys only; the values in memory stay, so a later save() writes them back.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : values.keySet()) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * The flag stored under the prefix plus the id; false when there is none.
     */
    public boolean get(String id) {
        Object value = values.get(prefix + id);
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * The text stored under the prefix plus the id; null when there is none.
     */
    public String getString(String id) {
        Object value = values.get(prefix + id);
        return value instanceof String ? (String) value : null;
    }

    public void put(String id, Object value) {
        values.put(prefix + id, value);
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            KeyPreference.put(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
