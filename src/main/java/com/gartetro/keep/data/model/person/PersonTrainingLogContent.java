/*
 * Holds one training log record. Lombok @Data generates its accessors, equals, hashCode and
 * toString, and distance is kept in meters.
 */
package com.gartetro.keep.data.model.person;

import lombok.Data;

import java.io.Serializable;

@Data
public class PersonTrainingLogContent implements Serializable {

    private String _id;
    private String modified;
    private String user;
    private PersonTrainLogPlan workout;
    private PersonTrainLogPlan plan;
    private String doneDate;
    private int exerciseCount;
    private int duration;
    private long secondDuration;
    private int calorie;
    private int feel;
    private int completed;
    private int order;
    private String created;
    private String id;
    private String type;
    private String subtype;
    private double distance; // 米
    private double pace;
    private String extendLogId;
    private float doubtfulScore;
    private float speed;
    /**
     * Lombok drops the is prefix for this boolean, so the accessors are isIntervalRun and
     * setIntervalRun.
     */
    private boolean isIntervalRun;

    // Returns the distance in kilometers; also used by equals, hashCode and toString
    public double getDistance() {
        // The generated setter still takes meters: storing 5000 makes this return 5.0, while
        // storing 5.0 gives 0.005.
        return distance / 1000.0;
    }
}
