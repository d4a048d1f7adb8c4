package com.gartetro.keep.data.preference;

import com.gartetro.keep.data.preference.store.TrainDataProvider;

/**
 * The preference stores under the names the screens ask for them by; each is PreferenceManager's.
 */
public final class PreferenceHolder {

    private static final PreferenceHolder INSTANCE = new PreferenceHolder();

    public static PreferenceHolder getInstance() {
        return INSTANCE;
    }

    /** The training store, which keeps the joined sessions. */
    public TrainDataProvider getSessionPreference() {
        return PreferenceManager.INSTANCE.getTrainDataProvider();
    }
}
