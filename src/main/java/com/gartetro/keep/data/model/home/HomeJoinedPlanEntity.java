/*
 * Holds a joined plan's fields; transient topPlan is skipped by serializers that honor transient.
 */
package com.gartetro.keep.data.model.home;

public class HomeJoinedPlanEntity {

    private String id;
    private String name;
    private int difficulty;
    private String picture;
    private int averageDuration;
    private String currentWorkout;
    private transient boolean topPlan;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getPicture() {
        return picture;
    }

    public int getAverageDuration() {
        return averageDuration;
    }
}
