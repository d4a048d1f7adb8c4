/*
 * Keeps two sets of cached ids mirrored from one preference file: loadPreferences copies them in,
 * Lombok's getters hand out those same sets for callers to change, and save stores both.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;

/**
 * Ids of the workouts and collections cached for offline training.
 */
@Getter
public class TrainOfflineProvider extends BasePreference {

    private static final String WORKOUT_CACHE = "workoutCache";
    private static final String COLLECTION_CACHE = "collectionCache";

    private Set<String> workoutCache;
    private Set<String> collectionCache;

    public TrainOfflineProvider(Context context) {
        preferences = context.getSharedPreferences("train_offline_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    /**
     * Passes fresh copies to the editor, so changes callers make to the getter's sets after this
     * call reach the file only through the next save.
     */
    public void save() {
        preferences.edit()
                .putStringSet(WORKOUT_CACHE, new HashSet<>(workoutCache))
                .putStringSet(COLLECTION_CACHE, new HashSet<>(collectionCache))
                .apply();
    }

    @Override
    protected void loadPreferences() {
        // Copies, because the sets getStringSet returns must not be changed.
        workoutCache = new HashSet<>(preferences.getStringSet(WORKOUT_CACHE, new HashSet<>()));
        collectionCache = new HashSet<>(preferences.getStringSet(COLLECTION_CACHE, new HashSet<>()));
    }
}
