/*
 * Response model for one training log's detail: CommonResponse fields plus a DataEntity with ids,
 * names, counts, calorie and duration figures, a doubtful flag with tips, course type, device,
 * done date, feedback entries and GroupLogData groups. toString and equality cover the outer class
 * and its superclass. DataEntity declares only getters, so the data field compares by
 * identity.
 */
package com.gartetro.keep.data.model.logdata;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = true)
public class TrainingLogDetailEntity extends CommonResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }


    @Getter
    public static class DataEntity {

        private String _id;
        private String id;
        private String name;
        private String exerciseName;
        private String picture;
        private int exerciseCount;
        private int count;
        private int calorie;
        private int duration;
        private int secondDuration;
        private boolean isDoubtful;
        private String doubtfulTips;
        private String trainingCourseType;
        private String device;
        private String workoutName;
        private String doneDate;
        private List<FeedBackUploadEntity.FeedBackEntity> feedbacks;
        private List<GroupLogData> groups;

    }
}
