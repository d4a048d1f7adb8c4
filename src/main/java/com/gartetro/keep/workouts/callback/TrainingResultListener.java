package com.gartetro.keep.workouts.callback;

import com.gartetro.keep.data.model.home.DailyWorkout;

/**
 * Told when a workout's resources are ready; start is true when the user asked to train.
 */
public interface TrainingResultListener {
    void success(DailyWorkout workout, boolean start);
}
