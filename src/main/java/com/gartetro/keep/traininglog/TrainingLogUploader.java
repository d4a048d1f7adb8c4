package com.gartetro.keep.traininglog;

import com.gartetro.keep.data.model.logdata.TrainLogData;

import java.io.File;

/**
 * Sends a finished workout's log, links the saved log's id to it, and uploads its share picture.
 */
public interface TrainingLogUploader {
    void saveLog(TrainLogData trainLogData);

    void attachLogId(TrainLogData trainLogData, String logId);

    void uploadImage(String logId, File imageFile);
}
