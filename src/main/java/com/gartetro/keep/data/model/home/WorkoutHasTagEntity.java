/*
 * Model of one hashtag section of workouts: its display colour, picture and section
 * name, the hashTagId, and the SlimCourseData plans listed under it. getPlans returns the stored
 * list itself.
 */
package com.gartetro.keep.data.model.home;

import com.gartetro.keep.data.model.training.SlimCourseData;

import java.util.List;

public class WorkoutHasTagEntity {
    private String color;
    private String picture;
    private String hashTagId;
    private String sectionName;
    private List<SlimCourseData> plans;

    public String getColor() {
        return color;
    }

    public String getPicture() {
        return picture;
    }

    public String getHashTagId() {
        return hashTagId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public List<SlimCourseData> getPlans() {
        return plans;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setPlans(List<SlimCourseData> plans) {
        this.plans = plans;
    }
}
