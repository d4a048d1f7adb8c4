package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.google.gson.Gson;
import com.gartetro.keep.data.model.login.MultiUserDataEntity;
import com.gartetro.keep.data.preference.BasePreference;

/**
 * Accounts used on this device; emptied on logout. The TV keeps every signed-in account here, with
 * the current one (MultiUserDataEntity, as JSON); save keeps it in memory, commit writes it.
 */
public class MultiUserDataProvider extends BasePreference {

    private static final String KEY_MULTI_USER_DATA = "multiUserData";

    private MultiUserDataEntity multiUserData;

    public MultiUserDataProvider(Context context) {
        preferences = context.getSharedPreferences("multi_user_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    /** The stored accounts, null when none was ever saved. */
    public MultiUserDataEntity multiUserData() {
        return multiUserData;
    }

    public void save(MultiUserDataEntity data) {
        multiUserData = data;
    }

    public void commit() {
        preferences.edit().putString(KEY_MULTI_USER_DATA, new Gson().toJson(multiUserData)).commit();
    }

    @Override
    protected void loadPreferences() {
        multiUserData = new Gson().fromJson(preferences.getString(KEY_MULTI_USER_DATA, null), MultiUserDataEntity.class);
    }
}
