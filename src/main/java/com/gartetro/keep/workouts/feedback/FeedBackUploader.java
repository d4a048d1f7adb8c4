/*
 * Strategy contract: an implementer receives the collected feedback entries in one list and
 * uploads them.
 */
package com.gartetro.keep.workouts.feedback;

import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;

import java.util.List;

/** 反馈上传策略 */
public interface FeedBackUploader {
    void uploadFeedBack(List<FeedBackUploadEntity.FeedBackEntity> list);
}
