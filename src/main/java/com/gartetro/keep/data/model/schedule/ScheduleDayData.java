/*
 * Describes one schedule day: coach text, a completion percentage, locked and today flags, and two
 * lists of workouts, each with name, picture, duration and completion.
 */
package com.gartetro.keep.data.model.schedule;

import com.gartetro.keep.data.model.home.JoinedWorkoutsEntity;

import java.io.Serializable;
import java.util.List;

public class ScheduleDayData implements Serializable {
    private String date;
    private String coachTip;
    private String coachGuide;
    private int normalCompletedPercent;
    private boolean locked;
    private boolean today;
    private List<WorkoutsData> workouts;
    private List<WorkoutsData> extraWorkouts;
    private String dayType;
    private JoinedWorkoutsEntity.DailyCalorieIntake dailyCalorieIntake;

    public String getDate() {
        return date;
    }

    public String getCoachGuide() {
        return coachGuide;
    }

    public int getNormalCompletedPercent() {
        return normalCompletedPercent;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isToday() {
        return today;
    }

    public List<WorkoutsData> getWorkouts() {
        return workouts;
    }

    public List<WorkoutsData> getExtraWorkouts() {
        return extraWorkouts;
    }

    public String getDayType() {
        return dayType;
    }

    public JoinedWorkoutsEntity.DailyCalorieIntake getDailyCalorieIntake() {
        return dailyCalorieIntake;
    }

    /** A day the user took as sick leave (dayType "leave"). */
    public boolean dayLeave() {
        return "leave".equals(dayType);
    }

    /** A rest day of the schedule (dayType "rest"). */
    public boolean dayOff() {
        return "rest".equals(dayType);
    }

    /**
     * Serializable like its outer class, so a day's workout lists serialize with it.
     */
    public static class WorkoutsData implements Serializable {
        private String id;
        private String name;
        private String schema;
        private String picture;
        private int duration;
        private boolean completed;
        /**
         * Being transient, this flag is skipped by Java serialization and by Gson, so it stays
         * false after parsing.
         */
        private transient boolean locked;

        public String getId() {
            return id;
        }

        public String getSchema() {
            return schema;
        }

        public boolean isLocked() {
            return locked;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isCompleted() {
            return completed;
        }
    }
}
