package com.calnozo.preference.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnozo.preference.PreferenceInitializer;

/**
 * The user's body data (height, weight and the like), in its own file; it takes the context
 * PreferenceInitializer holds.
 */
public class BodyDataSharePreferences {

    protected final SharedPreferences preferences;

    public BodyDataSharePreferences() {
        preferences = PreferenceInitializer.getContext().getSharedPreferences("body_data_sharepererence", Context.MODE_PRIVATE);
    }
}
