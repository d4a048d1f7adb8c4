/*
 * One workout in a search, explore or favorites list: the plan it opens, its name, cover,
 * difficulty, duration and how many people joined it.
 */
package com.gartetro.keep.data.model.training.workout;

public class WorkoutInfo {
    private String planId;
    private String workoutId;
    private String source;
    private String name;
    private String picture;
    private int difficulty;
    private int duration;
    private int pioneer;

    public String getPlanId() {
        return planId;
    }

    public String getWorkoutId() {
        return workoutId;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getDuration() {
        return duration;
    }

    public int getPioneer() {
        return pioneer;
    }
}
