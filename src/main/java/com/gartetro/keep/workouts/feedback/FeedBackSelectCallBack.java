package com.gartetro.keep.workouts.feedback;

import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;

/** Told the answer the user picked on a feedback control. */
public interface FeedBackSelectCallBack {
    void onFeedBackSelected(FeedBackUploadEntity.FeedBackEntity selected);
}
