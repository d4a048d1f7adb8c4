/*
 * Response payload giving a schedule's overall completed percentage plus a list of feedback
 * entries, each pairing a percent with a difficulty value.
 */
package com.gartetro.keep.data.model.schedule;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class ScheduleSummaryEntity extends CommonResponse {
    private ScheduleSummaryData data;

    public ScheduleSummaryData getData() {
        return data;
    }

    public static class ScheduleSummaryData {
        private int completedPercent;
        private List<FeedbackData> feedbacks;

        public int getCompletedPercent() {
            return completedPercent;
        }

        public List<FeedbackData> getFeedbacks() {
            return feedbacks;
        }
    }

    public static class FeedbackData {
        private int percent;
        private int difficulty;

        public int getPercent() {
            return percent;
        }

        public int getDifficulty() {
            return difficulty;
        }
    }
}
