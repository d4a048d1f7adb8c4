/*
 * Holds a user's schedule summary deserialized from JSON, exposing only its name, picture, week
 * count and workout count.
 */
package com.gartetro.keep.data.model.schedule;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleBaseData implements Serializable {
    /**
     * Gson fills this from the JSON key userScheduleId rather than id.
     */
    @SerializedName("userScheduleId") private String id;
    private String name;
    private String picture;
    private String originalScheduleId;
    private int weekCount;
    private int workoutCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getOriginalScheduleId() {
        return originalScheduleId;
    }

    public int getWeekCount() {
        return weekCount;
    }

    public int getWorkoutCount() {
        return workoutCount;
    }
}
