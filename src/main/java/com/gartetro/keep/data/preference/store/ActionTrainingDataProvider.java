/*
 * Reads the shared "commen_sharepererence" file into three prefix-keyed preference families, for
 * type, time value and number value entries. The constructor binds the file before calling
 * loadPreferences, which takes one getAll snapshot and hands it to all three families.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;
import com.gartetro.keep.data.preference.item.PrefixFamilyPreference;

import java.util.Map;

public class ActionTrainingDataProvider extends BasePreference {

    private PrefixFamilyPreference typePreferences;
    private PrefixFamilyPreference timeValuePreferences;
    private PrefixFamilyPreference numberValuePreferences;

    @Override
    protected void loadPreferences() {
        Map<String, ?> preferenceValues = preferences.getAll();
        // The same snapshot feeds each family, so the store is read only once per load.
        typePreferences = new PrefixFamilyPreference("type_", preferences, preferenceValues);
        timeValuePreferences = new PrefixFamilyPreference("time_value_", preferences, preferenceValues);
        numberValuePreferences = new PrefixFamilyPreference("number_value_", preferences, preferenceValues);
    }

    public ActionTrainingDataProvider(Context context) {
        preferences = context.getSharedPreferences("commen_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

}
