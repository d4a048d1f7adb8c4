package com.gartetro.keep.data.preference.provider;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * User choices made in settings, such as the ads consent status (a ConsentStatus ordinal).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SettingsDataProvider extends BasePreference {

    private static final String CONSENT_STATUS = "consentStatus";

    private int consentStatus;

    public SettingsDataProvider(Context context) {
        preferences = context.getSharedPreferences("settings_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    public void save() {
        preferences.edit()
                .putInt(CONSENT_STATUS, consentStatus)
                .apply();
    }

    @Override
    protected void loadPreferences() {
        consentStatus = preferences.getInt(CONSENT_STATUS, 0);
    }
}
