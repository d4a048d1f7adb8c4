/*
 * Gson-mapped reply to a training log upload: a DataEntity with feedback controls, a doubtful flag
 * with tips, calorie and entry-post tips, plus the training log string (its id).
 */
package com.gartetro.keep.data.model.logdata;

import com.google.gson.annotations.SerializedName;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;

import java.util.List;

import lombok.Getter;

@Getter
public class TrainingLogResponse extends CommonResponse {

    private DataEntity data;
    /**
     * Maps the lowercase JSON key traininglog onto this camel-case field; without it Gson would
     * look for trainingLog.
     */
    @SerializedName(value = "traininglog")
    private String trainingLog;

    @Getter
    public static class DataEntity {
        private List<FeedbackControlEntity> feedbackcontrols;
        private boolean doubtful;
        private String doubtfulTips;
        private int calorie;
        private EntryPostTipsContent entryPostTips;
    }

    @Getter
    public static class EntryPostTipsContent {
        private String title;
        private String tips;
    }
}
