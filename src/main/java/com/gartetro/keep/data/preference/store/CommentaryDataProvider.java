/*
 * Wraps one preference file of commentary entries: loadPreferences snapshots every key starting
 * with "commentary_" into a PrefixedPreference, and save writes that family back. After
 * BasePreference.clear the reload reads the emptied file, which leaves the family empty.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;
import com.gartetro.keep.data.preference.item.PrefixedPreference;

/**
 * Training commentary (voice) entries, one "commentary_" key each.
 */
public class CommentaryDataProvider extends BasePreference {

    private PrefixedPreference commentaryPreferences;

    public CommentaryDataProvider(Context context) {
        preferences = context.getSharedPreferences("commentary_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    public void save() {
        commentaryPreferences.save();
    }

    @Override
    protected void loadPreferences() {
        commentaryPreferences = new PrefixedPreference("commentary_", preferences, preferences.getAll());
    }
}
