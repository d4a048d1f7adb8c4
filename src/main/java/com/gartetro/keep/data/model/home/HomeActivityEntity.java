/*
 * Response shape for the home activity summary: CommonResponse around one HomeActivityData
 * payload. The payload bundles today's steps against their goal, cumulative training stats, a
 * defeat percentage, and body-weight and heart-rate histories. Callers reach each part through
 * getData() and then the payload's getters, and every nested class only holds values.
 */
package com.gartetro.keep.data.model.home;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class HomeActivityEntity extends CommonResponse {

    private HomeActivityData data;

    public HomeActivityData getData() {
        return data;
    }

    public static class HomeActivityData {
        private StepEntity step;
        private TotalStatsEntity totalStats;
        /**
         * Whole-number percentage taken as delivered; nothing here computes or bounds it.
         */
        private int trainingDefeatPercent;
        private HistoryData bodyWeight; // 体重
        private HistoryData heartRate; // 心率

        public int getTrainingDefeatPercent() {
            return trainingDefeatPercent;
        }

        public StepEntity getStep() {
            return step;
        }

        public TotalStatsEntity getTotalStats() {
            return totalStats;
        }
    }

    /**
     * Pairs the latest reading with a list of readings, where each reading is a date string and a
     * double value.
     */
    public static class HistoryData {
        private HistoryItemData lastOne;
        private List<HistoryItemData> history;
    }

    public static class HistoryItemData {
        private String date;
        private double value;
    }

    public static class TotalStatsEntity {
        /**
         * Day counts, combo streaks and total minutes all arrive precomputed; the getters only
         * return them.
         */
        private int totalDays;
        private int maxCombo;
        private int currentCombo;
        private int totalMinutesDuration;
        private String schema;

        public int getTotalDays() {
            return totalDays;
        }

        public int getMaxCombo() {
            return maxCombo;
        }

        public int getCurrentCombo() {
            return currentCombo;
        }

        public int getTotalMinutesDuration() {
            return totalMinutesDuration;
        }

        public String getSchema() {
            return schema;
        }
    }

    /**
     * Today's step count and the daily goal as whole steps; no ratio or progress is derived here.
     */
    public static class StepEntity {
        private int today;
        private int goal;

        public int getToday() {
            return today;
        }

        public int getGoal() {
            return goal;
        }
    }


}
