/*
 * Response holding a whole list of workouts, such as the user's favorites.
 */
package com.gartetro.keep.data.model.training.workout;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class WorkoutEntity extends CommonResponse {
    private List<WorkoutInfo> data;

    public List<WorkoutInfo> getData() {
        return data;
    }
}
