/*
 * Models the detail response for one exercise. The data payload groups the exercise's name,
 * pictures, video and name audio, and a count of users who recorded it with an avatar wall. It
 * also holds the user's best record and how that record compares, through a defeat percent and a
 * list of level shares in which an entry can be flagged as current.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.home.DailyExerciseDataVideo;

import java.util.List;

public class ActionDetailEntity extends CommonResponse {
    private ActionDetailData data;


    public static class ActionDetailData {
        private String id;// 动作id
        private String countType; // 计数类型
        /**
         * Resolves to the nested ExerciseEntity below, which shadows the package's top-level
         * ExerciseEntity of the same name.
         */
        private ExerciseEntity exercise;
        private StatsEntity stats;
        private BestRecordEntity bestRecord;
        private BestRecordInsightEntity bestRecordInsight;
    }

    //  动作视频和标题数据
    public static class ExerciseEntity {
        private String id; //动作id
        private String name; // 动作名
        private String headPic; // 动作头图
        private DailyExerciseDataVideo video; // 动作视频
        private String exerciseNameAudio; // 动作名称音频
    }

    //多少用户记录过，用户头像墙
    public static class StatsEntity {
        private int finishedUserCount; // 多少用户记录过
        private List<UserAvatarWallEntity> users; // 用户头像墙
    }

    public static class UserAvatarWallEntity {
        private String id; //用户id
        private String avatar; //用户头像url
    }

    //  用户的最好成绩
    public static class BestRecordEntity {
        private String date; //记录创建的日期
        private String schema; // 打开方式
        private int recordValue; //  最好成绩的值
    }

    //最好成绩的分布数据
    public static class BestRecordInsightEntity {
        private int defeatPercent;
        private List<DistributionEntity> distribution;
    }

    //成绩分布项
    public static class DistributionEntity {
        private boolean current;
        private String levelLabel; // 成绩等级标签
        private double proportion; //占比
    }
}
