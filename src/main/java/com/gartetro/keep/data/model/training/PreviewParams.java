/*
 * Serializable set of exercise, workout and plan ids, a step list and indexes; serializing it
 * succeeds only if the steps list and each DailyStep are serializable.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.home.DailyStep;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * @desc 动作预览页面参数
 */
@Data
public class PreviewParams implements Serializable {
    private String exerciseId;  // 锻炼动作id
    private String workoutId;   // 锻炼id
    private String planId;      // 训练计划id
    private List<DailyStep> steps; // 动作列表
    private int videoPacketVersion; // 下载视频的版本
    private int currentStepIndex;   // 当前动作索引
    private boolean isMale;
}
