/*
 * Keeps system state from the shared "commen_sharepererence" file: a debug host, last version, two
 * setting strings, last train, message and fitness-sync times, two upload token objects and a
 * crash-at-start flag. Object fields are stored as Gson JSON strings and parsed back in
 * loadPreferences, which the constructor calls after binding the file. save writes every field
 * back in one apply.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.google.gson.Gson;
import com.gartetro.keep.data.model.common.DebugHostEntity;
import com.gartetro.keep.data.model.common.QiNiuTokenEntity;
import com.gartetro.keep.data.preference.BasePreference;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SystemDataProvider extends BasePreference {

    private static final String DEBUG_HOST = "debugHost";
    private static final String LAST_VERSION = "last_version";
    private static final String ATTENTION_SETTING_CHECK = "attentiondefault";
    public static final String ALARM_RECOVER_USER_ID = "is_alarm_recover_from_sd";
    private static final String QINIU_TOKEN_DATA = "qiniuTokenData";
    private static final String QINIU_VIDEO_TOKEN_DATA = "qiniuVideoTokenData";
    private static final String LAST_TRAIN_TIME = "lastTrainTime";
    private static final String FITNESS_DATA_SYNC_LAST_TIME = "fitnessDataSyncLastTime";
    private static final String SHOULD_CRASH_AT_START = "shouldCrashAtStart";
    private static final String LAST_MESSAGE_TIME = "lastMessageTime";

    private DebugHostEntity debugHost;

    private int lastVersion;

    private String attentionSettingCheck;
    private String alarmRecoverUserId;

    private long lastTrainTime;
    private long lastMessageTime;
    private QiNiuTokenEntity.QiNiuTokenData qiNiuTokenData;
    private QiNiuTokenEntity.QiNiuTokenData qiNiuTokenDataForVideo;
    private boolean shouldCrashAtStart;

    /**
     * fitness数据上次同步时间
     */
    private long fitnessDataSyncLastTime;

    public SystemDataProvider(Context context) {
        preferences = context.getSharedPreferences("commen_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    /**
     * When a field is null, toJson stores the string "null", which fromJson reads back as null, so
     * unset objects survive a save and reload.
     */
    public void save() {
        preferences.edit()
                .putString(DEBUG_HOST, new Gson().toJson(debugHost))
                .putInt(LAST_VERSION, lastVersion)
                .putString(ATTENTION_SETTING_CHECK, attentionSettingCheck)
                .putString(ALARM_RECOVER_USER_ID, alarmRecoverUserId)
                .putString(QINIU_TOKEN_DATA, new Gson().toJson(qiNiuTokenData))
                .putString(QINIU_VIDEO_TOKEN_DATA, new Gson().toJson(qiNiuTokenDataForVideo))
                .putLong(LAST_TRAIN_TIME, lastTrainTime)
                .putLong(LAST_MESSAGE_TIME, lastMessageTime)
                .putLong(FITNESS_DATA_SYNC_LAST_TIME, fitnessDataSyncLastTime)
                .putBoolean(SHOULD_CRASH_AT_START, shouldCrashAtStart)
                .apply();

    }

    /**
     * The debug host under the name the app start reads it by.
     */
    public DebugHostEntity getHostConfig() {
        return debugHost;
    }

    /**
     * save writes every field as it stands after clear and setDebugHost, not just debugHost.
     */
    public void updateDebugHost(DebugHostEntity debugHostEntity) {
        clear();
        setDebugHost(debugHostEntity);
        save();
    }

    @Override
    protected void loadPreferences() {
        // A missing key passes null to Gson, which returns null, so debugHost stays null until one
        // is set. Unlike the token parses below, a stored string Gson cannot parse throws out of
        // loadPreferences and out of the constructor.
        debugHost = new Gson().fromJson(preferences.getString(DEBUG_HOST, null), DebugHostEntity.class);
        lastVersion = preferences.getInt(LAST_VERSION, 0);
        attentionSettingCheck = preferences.getString(ATTENTION_SETTING_CHECK, "");
        alarmRecoverUserId = preferences.getString(ALARM_RECOVER_USER_ID, "");
        fitnessDataSyncLastTime = preferences.getLong(FITNESS_DATA_SYNC_LAST_TIME, 0L);
        // The default is the field's current value: 0 on first construction, or whatever is in
        // memory if loadPreferences runs again.
        lastTrainTime = preferences.getLong(LAST_TRAIN_TIME, lastTrainTime);
        lastMessageTime = preferences.getLong(LAST_MESSAGE_TIME, 0L);

        // If Gson cannot parse the stored string, the exception is swallowed here and the field
        // keeps its previous value, which is null on first construction.
        try {
            qiNiuTokenData = new Gson().fromJson(preferences.getString(QINIU_TOKEN_DATA, ""), QiNiuTokenEntity.QiNiuTokenData.class);
        } catch (Exception ignored) {
        }

        try {
            qiNiuTokenDataForVideo = new Gson().fromJson(preferences.getString(QINIU_VIDEO_TOKEN_DATA, ""), QiNiuTokenEntity.QiNiuTokenData.class);
        } catch (Exception ignored) {
        }

        shouldCrashAtStart = preferences.getBoolean(SHOULD_CRASH_AT_START, false);

    }

}
