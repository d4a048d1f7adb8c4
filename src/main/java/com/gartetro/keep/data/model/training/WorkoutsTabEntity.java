/*
 * Response for a tab of workouts: WorkoutsTabData groups course lists, tag collections, challenges
 * and an exercise library entry, each as its own nested type.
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

        public CollectionsEntity getOtherTags() {
            return otherTags;
        }

        public List<WorkoutHasTagEntity> getMeditationTopSections() {
            return meditationTopSections;
        }

        public CollectionsEntity getMeditationOtherTags() {
            return meditationOtherTags;
        }

        public ChallengesEntity getExerciseChallenges() {
            return exerciseChallenges;
        }

        public ExercisesLibEntity getExercisesLib() {
            return exercisesLib;
        }
    }

    public static class CollectionsEntity {

        private String sectionName;

        private List<HashtagsItem> hashtags;

        public String getSectionName() {
            return sectionName;
        }

        public List<HashtagsItem> getHashtags() {
            return hashtags;
        }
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

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public String getSchema() {
            return schema;
        }

        public int getWorkoutsCount() {
            return workoutsCount;
        }

        public String getColor() {
            return color;
        }
    }

    public static class ChallengesEntity {
        private String sectionName;
        private String more;
        private List<ExerciseEntity> items;

        public String getSectionName() {
            return sectionName;
        }

        public List<ExerciseEntity> getItems() {
            return items;
        }
    }

    public static class ExercisesLibEntity {
        private String title;
        private String subTitle;
        private String picture;
        private String schema;

        public String getTitle() {
            return title;
        }

        public String getSchema() {
            return schema;
        }
    }
}
