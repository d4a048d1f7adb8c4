/*
 * Defines the callbacks that the training log uploader uses to report save results to its view.
 */
package com.gartetro.keep.traininglog;

import android.content.Context;

import com.gartetro.keep.data.model.logdata.TrainingLogResponse;

public interface SendTrainingLogView {

    void onLogSaved(String logId, TrainingLogResponse.DataEntity responseData, String workoutId);

    void onSaveFailed(int request);

    void hideCoverButton();

    Context getContext();

}
