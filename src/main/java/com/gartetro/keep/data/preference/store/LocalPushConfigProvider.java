package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

/**
 * Local push (reminder) configuration; emptied on logout.
 */
public class LocalPushConfigProvider extends BasePreference {

    private static final String ENABLED = "enabled";

    /** Whether training reminders are on; they are until the user turns them off. */
    private boolean enabled;

    public LocalPushConfigProvider(Context context) {
        preferences = context.getSharedPreferences("local_push_config_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    @Override
    protected void loadPreferences() {
        enabled = preferences.getBoolean(ENABLED, true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void save() {
        preferences.edit().putBoolean(ENABLED, enabled).apply();
    }
}
