package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * Accounts used on this device; emptied on logout.
 */
public class MultiUserDataProvider extends BasePreference {

    public MultiUserDataProvider(Context context) {
        preferences = context.getSharedPreferences("multi_user_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }
}
