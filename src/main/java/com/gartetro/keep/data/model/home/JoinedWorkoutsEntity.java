/*
 * Response shape for the user's joined content. The payload groups joined courses and joined
 * meditations, each a titled section with its own list of HomeJoinedPlanEntity items, plus a daily
 * calorie intake pair. Callers go from getData() to getJoinedCourse() or getJoinedMeditation(),
 * then to getSectionName() and getWorkouts().
 */
package com.gartetro.keep.data.model.home;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class JoinedWorkoutsEntity extends CommonResponse {
    private JoinedWorkoutsData data;

    public JoinedWorkoutsData getData() {
        return data;
    }

    public static class JoinedWorkoutsData {
        private JoinedWorkouts joinedCourse;
        private JoinedWorkouts joinedMeditation;
        private DailyCalorieIntake dailyCalorieIntake;

        public JoinedWorkouts getJoinedCourse() {
            return joinedCourse;
        }

        public JoinedWorkouts getJoinedMeditation() {
            return joinedMeditation;
        }
    }

    public static class JoinedWorkouts {
        private String sectionName;
        private List<HomeJoinedPlanEntity> workouts;

        public String getSectionName() {
            return sectionName;
        }

        public List<HomeJoinedPlanEntity> getWorkouts() {
            return workouts;
        }
    }

    /**
     * Recommended versus actual daily calorie intake as whole numbers, and the only class here
     * that can be written with Java serialization.
     */
    public static class DailyCalorieIntake implements Serializable {
        private int recommendCalorieIn;
        private int userCalorieIn;

        public int getRecommendCalorieIn() {
            return recommendCalorieIn;
        }

        public int getUserCalorieIn() {
            return userCalorieIn;
        }
    }
}
