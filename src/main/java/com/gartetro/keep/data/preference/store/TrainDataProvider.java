/*
 * Holds training and playback settings from the shared "commen_sharepererence" file as two kinds
 * of state. Eight plain fields are read and written through fixed keys, and nine preference
 * objects are built over key prefixes or single keys. loadPreferences, called by the constructor
 * after binding the file, creates those objects from one getAll snapshot and reads the plain
 * fields. save and clear then walk the same objects and the same eight keys, so a new setting must
 * be added to all three methods.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;
import com.gartetro.keep.data.preference.item.KeyPreference;
import com.gartetro.keep.data.preference.item.PrefixedPreference;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a getter and setter for every field, including getJoinedWorkouts, which returns
 * the same object as getCollectionData.
 */
@Getter
@Setter
public class TrainDataProvider extends BasePreference {
    private static final String DOWNLOAD_NETWORK_ERROR_COUNT = "downloadNetworkErrorCount";
    private static final String IS_VIDEO_TESTED = "isVideoTested";
    private static final String SHOULD_USE_IJK = "shouldUseIjk";
    private static final String USER_CHOOSE_IJK = "userChooseIjk";
    private static final String KEY_BASIC_BLUETOOTH_DIALOG_SHOWN = "isWearBlueToothHintShown";
    private static final String KEY_BASIC_WIFILESS_DIALOG_SHOWN = "isWearWifiHintShown";
    private static final String BASIC_AUDIO_VERSION = "basicAudioVersion";

    private static final String IS_COLLECTION_JOINED = "isCollectionJoined";
    private static final String OPEN_ACTION_EXPLAIN = "isOpenActionExplain";
    private static final String UPGRADE_FLAG = "upgradeFlag";

    private int downloadNetworkErrorCount;
    private boolean isVideoTested;
    private boolean shouldUseIjk;
    private boolean userChooseIjk;
    private int basicAudioVersion;
    private boolean upgradeFlag;

    private boolean isWearBlueToothHintShown;
    private boolean isWearWifiHintShown;

    private PrefixedPreference planLastPreferences;
    private PrefixedPreference workoutLastPreferences;
    private KeyPreference planAllDownload;
    private KeyPreference dailyWorkoutAllDownload;
    private KeyPreference collectionJoined;
    private KeyPreference openActionExplain;
    private PrefixedPreference playlistIdName;
    private PrefixedPreference joinedWorkouts;
    private PrefixedPreference favorites;

    /** The joined sessions by id: the collected state a session's screen shows. */
    public PrefixedPreference getCollectionData() {
        return joinedWorkouts;
    }

    /** Keeps whether the session is joined. */
    public void setJoined(String id, boolean joined) {
        // Writes through the joined_ family and saves only that family at once, without waiting
        // for a full save.
        joinedWorkouts.put(id, joined);
        joinedWorkouts.save();
    }

    public TrainDataProvider(Context context) {
        // Every family and plain field is set by loadPreferences here, so save, clear and
        // setJoined can dereference the families once construction completes.
        preferences = context.getSharedPreferences("commen_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    @Override
    public void clear() {
        // Clears each family first, then removes the plain keys in one apply. The in-memory plain
        // fields keep their values, so a later save writes them back unless they are reset.
        planLastPreferences.clear();
        workoutLastPreferences.clear();
        planAllDownload.clear();
        dailyWorkoutAllDownload.clear();
        collectionJoined.clear();
        openActionExplain.clear();
        playlistIdName.clear();
        joinedWorkouts.clear();
        favorites.clear();
        // These are exactly the eight plain keys written by save(); a new plain field needs adding
        // to both lists.
        preferences.edit().remove(DOWNLOAD_NETWORK_ERROR_COUNT)
                .remove(IS_VIDEO_TESTED)
                .remove(SHOULD_USE_IJK)
                .remove(USER_CHOOSE_IJK)
                .remove(BASIC_AUDIO_VERSION)
                .remove(KEY_BASIC_BLUETOOTH_DIALOG_SHOWN)
                .remove(KEY_BASIC_WIFILESS_DIALOG_SHOWN)
                .remove(UPGRADE_FLAG)
                .apply();
    }

    public void save() {
        // Saves each family through its own object before writing the plain fields in one editor
        // committed with apply.
        planLastPreferences.save();
        workoutLastPreferences.save();
        planAllDownload.save();
        dailyWorkoutAllDownload.save();
        collectionJoined.save();
        openActionExplain.save();
        playlistIdName.save();
        joinedWorkouts.save();
        favorites.save();
        preferences.edit()
                .putInt(DOWNLOAD_NETWORK_ERROR_COUNT, downloadNetworkErrorCount)
                .putBoolean(IS_VIDEO_TESTED, isVideoTested)
                .putBoolean(SHOULD_USE_IJK, shouldUseIjk)
                .putBoolean(USER_CHOOSE_IJK, userChooseIjk)
                .putInt(BASIC_AUDIO_VERSION, basicAudioVersion)
                .putBoolean(KEY_BASIC_BLUETOOTH_DIALOG_SHOWN, isWearBlueToothHintShown)
                .putBoolean(KEY_BASIC_WIFILESS_DIALOG_SHOWN, isWearWifiHintShown)
                .putBoolean(UPGRADE_FLAG, upgradeFlag)
                .apply();
    }

    @Override
    protected void loadPreferences() {
        // One getAll snapshot is handed to every family, so all of them are built from the same
        // view of the file.
        Map<String, ?> preferenceValues = preferences.getAll();
        // These two constants serve only as the single keys of KeyPreference objects, not as plain
        // boolean reads.
        collectionJoined = new KeyPreference(IS_COLLECTION_JOINED, preferences, preferenceValues);
        openActionExplain = new KeyPreference(OPEN_ACTION_EXPLAIN, preferences, preferenceValues);
        // Unlike the other prefixes, "playlistIdName" has no trailing underscore.
        playlistIdName = new PrefixedPreference("playlistIdName", preferences, preferenceValues);
        joinedWorkouts = new PrefixedPreference("joined_", preferences, preferenceValues);
        favorites = new PrefixedPreference("favorite_", preferences, preferenceValues);
        downloadNetworkErrorCount = preferences.getInt(DOWNLOAD_NETWORK_ERROR_COUNT, 0);
        isVideoTested = preferences.getBoolean(IS_VIDEO_TESTED, false);
        shouldUseIjk = preferences.getBoolean(SHOULD_USE_IJK, false);
        userChooseIjk = preferences.getBoolean(USER_CHOOSE_IJK, false);
        basicAudioVersion = preferences.getInt(BASIC_AUDIO_VERSION, 0);

        planLastPreferences = new PrefixedPreference("plan_last_", preferences, preferenceValues);
        workoutLastPreferences = new PrefixedPreference("workout_last_", preferences, preferenceValues);
        planAllDownload = new KeyPreference("planAllDownload", preferences, preferenceValues);
        dailyWorkoutAllDownload = new KeyPreference("dailyWorkoutAllDownload", preferences, preferenceValues);
        // Plain fields get false or 0 when their key is absent, so on a fresh file every flag
        // reads false and both counters read 0.
        isWearBlueToothHintShown = preferences.getBoolean(KEY_BASIC_BLUETOOTH_DIALOG_SHOWN, false);
        isWearWifiHintShown = preferences.getBoolean(KEY_BASIC_WIFILESS_DIALOG_SHOWN, false);
        upgradeFlag = preferences.getBoolean(UPGRADE_FLAG, false);
    }
}
