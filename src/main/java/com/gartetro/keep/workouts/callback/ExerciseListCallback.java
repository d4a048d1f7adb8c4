package com.gartetro.keep.workouts.callback;

/**
 * A tap on a workout's exercise list (its step count row).
 */
public interface ExerciseListCallback {
    void onExerciseListClick();
}
