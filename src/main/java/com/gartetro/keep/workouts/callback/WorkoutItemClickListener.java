package com.gartetro.keep.workouts.callback;

import com.gartetro.keep.workouts.model.DescriptionModel;

/**
 * A tap on a workout's description row.
 */
public interface WorkoutItemClickListener {
    void onClick(DescriptionModel model);
}
