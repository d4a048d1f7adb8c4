/*
 * Response for a tab of workouts: WorkoutsTabData groups course lists, tag collections, challenges
 * and an exercise library entry, each as its own nested type. Only data and courses have getters;
 * the other sections sit in private fields with no accessor in this class.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.home.WorkoutHasTagEntity;

import java.util.List;

public class WorkoutsTabEntity extends CommonResponse {
    private WorkoutsTabData data;

    public WorkoutsTabData getData() {
        return data;
    }

    public static class WorkoutsTabData {
        private List<WorkoutHasTagEntity> courses;
        /**
         * otherTags and meditationOtherTags share CollectionsEntity, which is a section name with
         * a list of HashtagsItem entries.
         */
        private CollectionsEntity otherTags;
        private List<WorkoutHasTagEntity> meditationTopSections;
        private CollectionsEntity meditationOtherTags;
        private ChallengesEntity exerciseChallenges;
        private ExercisesLibEntity exercisesLib;


        public List<WorkoutHasTagEntity> getCourses() {
            return courses;
        }
    }

    public static class CollectionsEntity {

        private String sectionName;

        private List<HashtagsItem> hashtags;
    }

    public static class HashtagsItem {
        private String id;
        private String title;
        private String description;
        private String picture;
        private String schema;
        /**
         * workoutsCount is an int and color is a plain string, and nothing here validates either
         * one.
         */
        private int workoutsCount;
        private String color;

    }

    public static class ChallengesEntity {
        private String sectionName;
        private String more;
        private List<ExerciseEntity> items;
    }

    public static class ExercisesLibEntity {
        private String title;
        private String subTitle;
        private String picture;
        private String schema;

    }
}
