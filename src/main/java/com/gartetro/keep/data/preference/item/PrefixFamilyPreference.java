package com.gartetro.keep.data.preference.item;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * A family of keys sharing one prefix, such as the per-action "type_" entries.
 */
public class PrefixFamilyPreference extends PrefixedPreference {

    public PrefixFamilyPreference(String prefix, SharedPreferences preferences, Map<String, ?> preferenceValues) {
        super(prefix, preferences, preferenceValues);
    }
}
