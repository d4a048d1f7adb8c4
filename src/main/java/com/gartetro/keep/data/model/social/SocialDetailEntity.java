/*
 * Models a single post together with its training record. SocialDetailData holds the post, its
 * author and its counts, plus a TrainingDetail. TrainingDetail in turn lists TrainingAction groups
 * and FeedBackDetail answers. SocialEntity reuses TrainingDetail for feed items, so a change to it
 * affects both responses.
 */
package com.gartetro.keep.data.model.social;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

/**
 * 类描述：社交详情页
 */
public class SocialDetailEntity extends CommonResponse {
    private SocialDetailData data;

    public static class SocialDetailData {
        private String             id;
        private String             createTime;
        /**
         * The Author type is shared with SocialEntity rather than declared here.
         */
        private SocialEntity.Author author;
        private boolean            liked;
        private String             text;
        /**
         * Pictures are plain strings, one per image, with no count rule enforced here.
         */
        private List<String>       pictures;
        private int                commentsCount;
        private int                likesCount;
        private TrainingDetail     trainingDetail;

    }

    public static class TrainingDetail {

        private String         id;
        /**
         * duration and secondDuration are both ints, and no relation between them is kept here.
         */
        private int            duration;
        private int            secondDuration;
        private String         trainingCourseType;
        private int            difficulty;
        private int            feel;
        private String         picture;
        private int            count;
        private String         workoutName;
        private String         timezone;
        private String         doneDate;
        private String         mottoId;
        private String         heartRate;
        /**
         * Each TrainingAction keeps actual and total reps and seconds side by side, with no check
         * here linking the actual values to the totals.
         */
        private List<TrainingAction> groups;

        private String         workout;
        private int            exerciseCount;
        private String         exerciseName;
        private String         subtype;
        private boolean        isDoubtful;
        private int            calorie;

        private List<FeedBackDetail> feedbacks;


    }

    public static class TrainingAction {
        private String name;
        private String type;
        private String exercise;
        private int actualRep;
        private int actualSec;
        private int totalRep;
        private int totalSec;
        private String equipments;
    }

    public static class FeedBackDetail {
        private String question;
        private String controlId;
        private String c;
        private float sliderLocation;
        private String optionTitle;
        private String optionPicUrl;
    }
}
