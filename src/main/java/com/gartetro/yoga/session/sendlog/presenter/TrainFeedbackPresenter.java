/*
 * Contract for sending picked feedback and for turning a save response into feedback controls for
 * the view.
 */
package com.gartetro.yoga.session.sendlog.presenter;

import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;

public interface TrainFeedbackPresenter {
    void uploadFeedback(FeedBackUploadEntity feedback);

    void loadFeedbackControls(TrainingLogResponse.DataEntity entity);
}
