package com.gartetro.keep.data.model.training.workout;

import lombok.Getter;

/**
 * How many users took a workout (pioneer) and how often the current user completed it.
 */
@Getter
public class WorkoutCountData {
    private int pioneer;
    private int currUserCompleted;
}
