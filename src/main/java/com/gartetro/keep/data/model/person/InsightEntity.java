/*
 * Holds the payload of an insight response. InsightData carries the user's weekly steps and
 * training duration, each with a rank and a defeat ratio. It also holds two ranking lists of
 * InsightUserInfo entries and two lists of DistributionData buckets, where each bucket is a start,
 * an end and a proportion.
 */
package com.gartetro.keep.data.model.person;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class InsightEntity extends CommonResponse {
    public static class InsightData {
        private int weeklySteps;
        private int myStepRank;
        private int stepDefeatRatio;
        private int weeklyDuration;
        private int myDurationRank;
        private int trainingDefeatRatio;
        private List<InsightUserInfo> durationRanking;
        private List<InsightUserInfo> stepRanking;
        private List<DistributionData> stepDistribution;
        private List<DistributionData> trainingDistribution;
    }

    /**
     * This one shape is used by both durationRanking and stepRanking, so every entry carries steps
     * and duration together with their display labels.
     */
    public static class InsightUserInfo {
        private String userId; // 用户userId
        private int duration; //训练时长
        private int steps; // 步数
        private boolean you;
        private String avatar; //头像url
        private String name; // 用户昵称
        private String stepsLabel; // 步数的用户可读格式
        private String durationLabel; //训练时长的用户可读格式
    }

    public static class DistributionData {
        private int start;
        private int end;
        private double proportion;
    }

    private InsightData data;
}
