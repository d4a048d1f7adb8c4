package com.gartetro.keep.workouts.callback;

/**
 * Told when a workout turns out to be taken off the shelf.
 */
public interface ShelfCallback {
    void onOffShelf(String workoutId, String workoutName);
}
