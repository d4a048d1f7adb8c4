/*
 * Holds the record of one finished training that gets sent on. It covers the workout and schedule
 * it belongs to, feel, calorie, exercise count, durations, dates, device and source, and the
 * per-group logs. A log comes either from Builder, whose chained setters collect values that
 * build() hands to the private constructor, or from the public constructor, after which
 * setMetaInfo can add the schedule and source. Lombok adds only getters, so apart from setMetaInfo
 * these are the only ways values get in.
 */
package com.gartetro.keep.data.model.logdata;

import com.gartetro.keep.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Log record for one finished training, made through Builder or, as the TV sends it, whole.
 * Lombok generates the getters, the value-based equals and hashCode, and toString. Adding a field
 * changes equality and output.
 */
@Getter
@EqualsAndHashCode
@ToString
public class TrainingSendLogData {
    private String workoutId;
    private int feel;
    /**
     * Only the public constructor sets calorie; Builder has no such field, so built logs carry 0.
     */
    private float calorie;
    private int exerciseCount;
    private String doneDate;
    private int duration;
    private int scheduleDay;
    private String scheduleId;
    /**
     * Counts toward the generated equals and hashCode, so adding to this list later changes the
     * log's hash.
     */
    private List<GroupLogData> groups;
    private int secondDuration;
    private String beginTime;
    private String trainingSource;
    private String liveSessionId;
    private String device;
    private String mottoId;
    private boolean offline;
    private String exitReasonId;
    private String trainingCourseType;
    private String exerciseChallengeId;

    /**
     * Copies each builder field by assignment, so the groups list is the builder's own list
     * object, not a copy.
     */
    private TrainingSendLogData(Builder builder) {
        workoutId = builder.workoutId;
        feel = builder.feel;
        exerciseCount = builder.exerciseCount;
        doneDate = builder.doneDate;
        duration = builder.duration;
        scheduleDay = builder.scheduleDay;
        scheduleId = builder.scheduleId;
        groups = builder.groups;
        secondDuration = builder.secondDuration;
        beginTime = builder.beginTime;
        device = builder.device;
        mottoId = builder.mottoId;
        trainingSource = builder.trainingSource;
        offline = builder.offline;
        trainingCourseType = builder.trainingCourseType;
        exerciseChallengeId = builder.exerciseChallengeId;
    }

    /** A log sent as a whole, as the TV sends it: the device, the workout and its figures. */
    public TrainingSendLogData(String device, String workoutId, int feel, float calorie, int exerciseCount,
            String doneDate, int duration, List<GroupLogData> groups, int secondDuration) {
        // Schedule, source, begin time, offline and the other fields keep their defaults (null, 0,
        // false) until setMetaInfo fills the schedule ones.
        this.device = device;
        this.workoutId = workoutId;
        this.feel = feel;
        this.calorie = calorie;
        this.exerciseCount = exerciseCount;
        this.doneDate = doneDate;
        this.duration = duration;
        this.groups = groups;
        this.secondDuration = secondDuration;
    }

    /** Takes the schedule day, schedule and training source of the meta info, when there is one. */
    public void setMetaInfo(MetaInfo metaInfo) {
        // A null meta info leaves all three fields as they were; a non-null one overwrites all
        // three, even with null or 0.
        if (metaInfo != null) {
            scheduleDay = metaInfo.getScheduleDay();
            scheduleId = metaInfo.getScheduleId();
            trainingSource = metaInfo.getTrainingSource();
        }
    }



    /**
     * Nothing is checked or required before build(), so any field left unset reaches the log as
     * its default.
     */
    public static class Builder {
        private String workoutId;
        private int feel;
        private int exerciseCount;
        private String doneDate;
        private int duration;
        private int scheduleDay;
        private String scheduleId;
        private List<GroupLogData> groups;
        private int secondDuration;
        private String beginTime;
        private String trainingSource;
        private String device;
        private String mottoId;
        /**
         * Public, so it can be written directly as well as through setOffline.
         */
        public boolean offline;
        private String trainingCourseType;
        private String exerciseChallengeId;

        public Builder () {

        }

        /**
         * Presets the workout, done date and both durations; the chained setters fill the rest.
         */
        public Builder (String workoutId, String doneDate, int duration, int secondDuration) {
            this.workoutId = workoutId;
            this.doneDate = doneDate;
            this.duration = duration;
            this.secondDuration = secondDuration;
        }

        public Builder setWorkoutId(String workoutId) {
            this.workoutId = workoutId;
            return this;
        }
        public Builder setFeel(int feel) {
            this.feel = feel;
            return this;
        }
        public Builder setExerciseCount(int exerciseCount) {
            this.exerciseCount = exerciseCount;
            return this;
        }
        public Builder setDoneDate(String doneDate) {
            this.doneDate = doneDate;
            return this;
        }
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }
        public Builder setScheduleDay(int scheduleDay) {
            this.scheduleDay = scheduleDay;
            return this;
        }
        // Appends to the groups collected so far
        public Builder setGroups(List<GroupLogData> groups) {
            // The list is created on the first call whatever the argument, so a builder that ever
            // called this builds a non-null list, while one that never did builds null.
            if (this.groups == null) {
                this.groups = new ArrayList<>();
            }

            // Adds only what CollectionUtils.isEmpty reports as non-empty. Example: setGroups([a])
            // and then setGroups([b, c]) leaves [a, b, c].
            if (!CollectionUtils.isEmpty(groups)) {
                this.groups.addAll(groups);
            }

            return this;
        }
        public Builder setBeginTime(String beginTime) {
            this.beginTime = beginTime;
            return this;
        }
        public Builder setMottoId(String mottoId){
            this.mottoId = mottoId;
            return this;
        }
        public Builder setScheduleId(String scheduleId) {
            this.scheduleId = scheduleId;
            return this;
        }
        public Builder setTrainingSource(String trainingSource) {
            this.trainingSource = trainingSource;
            return this;
        }
        public Builder setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }
        public Builder setTrainingCourseType(String trainingCourseType){
            this.trainingCourseType = trainingCourseType;
            return this;
        }
        public Builder setExerciseChallengeId(String exerciseChallengeId){
            this.exerciseChallengeId = exerciseChallengeId;
            return this;
        }
        /**
         * Each call makes a new log from the current values. Logs from one builder share its
         * groups list, so a later setGroups also changes logs built earlier.
         */
        public TrainingSendLogData build() {
            return new TrainingSendLogData(this);
        }


    }

    /**
     * Mutable holder for the three schedule fields that setMetaInfo copies onto a log. The fixed
     * serialVersionUID keeps serialized forms readable as long as the fields stay compatible.
     */
    public static class MetaInfo implements Serializable {
        private static final long serialVersionUID = -1060473710764177138L;

        private int scheduleDay;
        private String scheduleId;
        private String trainingSource;

        public void setScheduleDay(int scheduleDay) {
            this.scheduleDay = scheduleDay;
        }

        public void setScheduleId(String scheduleId) {
            this.scheduleId = scheduleId;
        }

        public void setTrainingSource(String trainingSource) {
            this.trainingSource = trainingSource;
        }

        public int getScheduleDay() {
            return scheduleDay;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public String getTrainingSource() {
            return trainingSource;
        }
    }

}
