/*
 * Receives the outcome of saving a training log, plus a done signal.
 */
package com.gartetro.keep.traininglog;

import com.gartetro.keep.data.model.logdata.TrainingLogResponse;

public interface TrainingLogCallback {
    /**
     * ERROR
     */
    void onSaveError(int state);

    /**
     * SUCCESS
     */
    void onSaveSuccess(TrainingLogResponse.DataEntity dataEntity);
    void onDone();
}
