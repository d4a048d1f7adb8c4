package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * Local push (reminder) configuration; emptied on logout.
 */
public class LocalPushConfigProvider extends BasePreference {

    public LocalPushConfigProvider(Context context) {
        preferences = context.getSharedPreferences("local_push_config_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }
}
