package com.gartetro.keep.workouts.callback;

import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.model.training.WorkoutDynamicData;

/**
 * Told when a workout's detail and then its dynamic (per user) data are loaded.
 */
public interface WorkoutDataListener {
    void onWorkoutLoaded(DailyWorkout workout);

    void onDynamicDataLoaded(WorkoutDynamicData.DynamicData dynamicData);
}
