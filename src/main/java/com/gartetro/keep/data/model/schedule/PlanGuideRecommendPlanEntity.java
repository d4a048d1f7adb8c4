/*
 * The plan recommended from the answers of the plan guide, read through fluent accessors (id(),
 * title(), ...).
 */
package com.gartetro.keep.data.model.schedule;

import com.gartetro.keep.data.model.common.CommonResponse;

/**
 * The recommended plan sits under data and is read through the fluent data() accessor, not a
 * getter.
 */
public class PlanGuideRecommendPlanEntity extends CommonResponse {
    private PlanGuideRecommendPlan data;

    public PlanGuideRecommendPlan data() {
        return data;
    }

    public static class PlanGuideRecommendPlan {
        private String id;
        private String title;
        private String imageUrl;
        private int weeks;
        private String workoutType;
        private int days;
        private int minutes;
        /**
         * Boxed, so it stays null when the response omits it, while the primitive weeks, days and
         * minutes default to 0.
         */
        private Boolean isPaid;

        public String id() {
            return id;
        }

        public String title() {
            return title;
        }

        public String imageUrl() {
            return imageUrl;
        }

        public int weeks() {
            return weeks;
        }

        public String workoutType() {
            return workoutType;
        }

        public int days() {
            return days;
        }

        public int minutes() {
            return minutes;
        }

        /**
         * Returns the boxed value, so unboxing it directly in a condition throws when the field
         * was absent.
         */
        public Boolean isPaid() {
            return isPaid;
        }
    }
}
