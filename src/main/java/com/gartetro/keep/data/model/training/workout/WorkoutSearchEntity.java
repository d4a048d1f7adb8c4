/*
 * Response for one page of a workout search: the keyword to send for the next page and the
 * workouts found.
 */
package com.gartetro.keep.data.model.training.workout;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class WorkoutSearchEntity extends CommonResponse {
    private SearchResult data;

    public SearchResult getEntity() {
        return data;
    }

    public static class SearchResult {
        private String keyword;
        private List<WorkoutInfo> workouts;

        public String getKeyword() {
            return keyword;
        }

        public List<WorkoutInfo> getWorkouts() {
            return workouts;
        }
    }
}
