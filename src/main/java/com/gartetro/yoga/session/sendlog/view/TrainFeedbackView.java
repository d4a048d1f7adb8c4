/*
 * The presenter's single way back into the view: it carries the filtered feedback controls
 * together with the save response entity.
 */
package com.gartetro.yoga.session.sendlog.view;

import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;

import java.util.List;

public interface TrainFeedbackView {
    void showFeedbackList(List<FeedbackControlEntity> list, TrainingLogResponse.DataEntity data);
}
