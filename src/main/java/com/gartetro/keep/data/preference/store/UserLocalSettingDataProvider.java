package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Settings of the signed-in user kept on this device only, such as the gender chosen before
 * registration and the coach's gender.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserLocalSettingDataProvider extends BasePreference {

    private static final String KEY_GENDER = "gender";
    private static final String KEY_TRAINER_GENDER = "trainerGender";

    private String gender;
    /**
     * Gender of the training coach voice, "M" or "F".
     */
    private String trainerGender;

    public UserLocalSettingDataProvider(Context context) {
        preferences = context.getSharedPreferences("user_local_setting_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    public void save() {
        preferences.edit()
                .putString(KEY_GENDER, gender)
                .putString(KEY_TRAINER_GENDER, trainerGender)
                .apply();
    }

    @Override
    protected void loadPreferences() {
        gender = preferences.getString(KEY_GENDER, "");
        trainerGender = preferences.getString(KEY_TRAINER_GENDER, "");
    }
}
