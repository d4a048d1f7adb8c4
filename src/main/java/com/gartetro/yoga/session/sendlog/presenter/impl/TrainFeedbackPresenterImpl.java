/*
 * Presenter behind SendTrainLogView: it sends picked feedback to the training service and turns a
 * save response into the list of feedback controls to display. Controls are filtered by supported
 * type and run through a FeedbackDialogFlow. Whatever list the flow delivers goes to the view
 * together with the original entity.
 */
package com.gartetro.yoga.session.sendlog.presenter.impl;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;
import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;
import com.gartetro.keep.workouts.feedback.FeedbackDialogFlow;
import com.gartetro.keep.workouts.feedback.FeedbackTypeChecker;
import com.gartetro.yoga.session.sendlog.presenter.TrainFeedbackPresenter;
import com.gartetro.yoga.session.sendlog.view.TrainFeedbackView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrainFeedbackPresenterImpl implements TrainFeedbackPresenter {

    private TrainFeedbackView view;

    public TrainFeedbackPresenterImpl(TrainFeedbackView view) {
        this.view = view;
    }

    @Override
    public void uploadFeedback(FeedBackUploadEntity feedback) {
        // The call is queued asynchronously and both callbacks are empty, so neither success nor
        // failure reaches the view.
        RestDataSource.INSTANCE.getTrainingService()
                .uploadFeedBack(feedback).enqueue(new ResponseCallback<CommonResponse>() {
            @Override
            public void onFailure(int status) {

            }

            @Override
            public void onSuccess(CommonResponse response) {

            }
        });
    }

    @Override
    public void loadFeedbackControls(TrainingLogResponse.DataEntity entity) {
        // Null controls become an empty list. The ArrayList copy lets unsupported entries be
        // removed without touching the entity's own list.
        List<FeedbackControlEntity> entityList = CollectionUtils.emptyIfNull(entity.getFeedbackcontrols());
        List<FeedbackControlEntity> mutableList = new ArrayList<>(entityList);
        Iterator<FeedbackControlEntity> it = mutableList.iterator();
        // Keep only controls of supported feedback types
        while (it.hasNext()) {
            if (!FeedbackTypeChecker.isSupported(it.next().getType())) {
                it.remove();
            }
        }
        // Example: three controls with one unsupported type leave two for the flow, whose callback
        // carries the entity along to the view.
        new FeedbackDialogFlow(mutableList, list -> showFeedbackDialog(entity, list)).start();
    }

    private void showFeedbackDialog(TrainingLogResponse.DataEntity entity, List<FeedbackControlEntity> list) {
        view.showFeedbackList(list, entity);
    }
}
