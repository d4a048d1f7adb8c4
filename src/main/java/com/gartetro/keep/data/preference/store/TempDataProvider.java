package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * Short-lived values of the signed-in user; emptied on logout.
 */
public class TempDataProvider extends BasePreference {

    public TempDataProvider(Context context) {
        preferences = context.getSharedPreferences("temp_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }
}
