/*
 * Saves the training log and uploads the share data for one bound log. saveLog checks the network,
 * posts the log to the yoga or training service and reports to the view. uploadImage uploads the
 * share photo, retrying on failure, then posts the log id and photo URL as share data, with
 * results going to the ShareCallback. The photoUploaded and shareDone flags last for the life of
 * the instance, so a repeated share skips steps that have already succeeded.
 */
package com.gartetro.keep.traininglog;

import androidx.annotation.Nullable;

import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.common.utils.NetworkUtils;
import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.data.http.ErrorUtils;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.logdata.TrainLogData;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.training.feed.TrainingLogShareParams;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.intl.analytics.AnalyticsTracker;
import com.gartetro.keep.utils.QiniuUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TrainingLogUploaderImpl implements TrainingLogUploader {

    private final SendTrainingLogView view;
    private String photoUrl;
    private String logId;
    private File imageFile;
    /**
     * Neither flag is reset in this class, so once set they hold for the life of this instance,
     * and photoUrl is reused.
     */
    private boolean photoUploaded, shareDone;
    /**
     * Counts photo upload attempts in the current uploadImage call.
     */
    private int retryCount;

    private ShareCallback listener;

    private String workoutId;

    TrainingLogUploaderImpl(SendTrainingLogView view, ShareCallback listener, String workoutId) {
        this.view = view;
        this.listener = listener;
        this.workoutId = workoutId;
    }

    @Override
    public void saveLog(TrainLogData trainLogData) {
        // With no connection, the view gets status 0 plus a toast and no request is sent.
        if (!NetworkUtils.isConnected(view.getContext())) {
            view.onSaveFailed(0);
            ToastUtils.show(R.string.intl_network_check);
            return;
        }
        // The yoga environment uses the yoga service and every other environment uses the training
        // service, both with the same payload.
        if (AppEnvironment.INSTANCE.isYoga()) {
            RestDataSource.INSTANCE.getYogaService().saveTrainingLog(trainLogData.toSendLogData()).enqueue(saveCallback);
        } else {
            RestDataSource.INSTANCE.getTrainingService().saveTrainingLog(trainLogData.toSendLogData()).enqueue(saveCallback);
        }
    }

    @Override
    public void attachLogId(TrainLogData trainLogData, String logId) {
        trainLogData.verifyTrainingLogId(logId);
    }

    @Override
    public void uploadImage(String logId, File imageFile) {
        // The attempt count restarts for each share, and logId is kept for photoCallback, which
        // uploads the share data after the photo.
        retryCount = 0;
        this.logId = logId;
        // the share data was already sent for this log
        if (shareDone) {
            listener.onShareResult(false);
            return;
        }
        // Once a photo has been uploaded, only the share data is posted again, with the stored
        // URL, and the new file is ignored.
        if (photoUploaded) {
            uploadShareData(logId, photoUrl);
        } else {
            this.imageFile = imageFile;
            uploadPhoto();
        }
    }

    private void uploadPhoto() {
        // The counter is raised before each attempt, so it is 1 during the first upload.
        retryCount++;
        QiniuUploader.upload(imageFile, "picture", "jpg", photoCallback);
    }

    private ResponseCallback<TrainingLogResponse> saveCallback = new ResponseCallback<TrainingLogResponse>() {

        @Override
        public void onSuccess(TrainingLogResponse response) {
            trackSaveResult(true);
            // The log id handed to the view comes from the response's training log field.
            view.onLogSaved(response.getTrainingLog(), response.getData(), workoutId);
        }

        @Override
        public void onFailure(int failureCode) {
            trackSaveResult(false);
            view.onSaveFailed(failureCode);
        }

        // This override records the error message, then fails as the base does.
        @Override
        public void onFailure(int status, @Nullable TrainingLogResponse response, String errorStr, @Nullable Throwable throwable) {
            super.onFailure(status, response, errorStr, throwable);
            Map<String, Object> params = new HashMap<>();
            params.put("error_msg", ErrorUtils.buildErrorMessage(response, throwable));
            AnalyticsTracker.trackWithParams("traininglog_upload_fail", params);
        }
    };

    private QiniuUploader.UploadListener photoCallback = new QiniuUploader.UploadListener() {
        @Override
        public void onSuccess(String url) {
            // On success the URL is stored, the counter resets and the cover button is hidden,
            // because the uploaded image is now the one that will be shared.
            photoUrl = url;
            retryCount = 0;
            photoUploaded = true;
            view.hideCoverButton();
            uploadShareData(logId, photoUrl);
        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // the photo upload is tried up to three times
            if (retryCount < 3) {
                uploadPhoto();
            } else {
                listener.onShareFailed(msg, "photo");
            }
        }
    };

    private void uploadShareData(String logId, String photoUrl) {
        RestDataSource.INSTANCE.getTrainingService()
                .uploadTrainingLogShareData(new TrainingLogShareParams(logId, photoUrl))
                .enqueue(new ResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse response) {
                        // shareDone is set only here, so later uploadImage calls return
                        // onShareResult(false) without any network call.
                        shareDone = true;
                        listener.onShareResult(true);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // The error code is passed as the message with process "server"; the flags
                        // stay unchanged, so the next share posts the data again with the stored
                        // URL.
                        listener.onShareFailed(String.valueOf(errorCode), "server");
                    }
                });
    }

    private void trackSaveResult(boolean success) {
        Map<String, Object> params = new HashMap<>();
        if (success) {
            // The save outcome is tracked as "success" or "fail".
            params.put("type", "success");
        } else {
            params.put("type", "fail");
        }
        AnalyticsTracker.trackWithParams("save_traininglog", params);
    }

    /**
     * Implemented by the view to receive share upload results.
     */
    public interface ShareCallback {
        void onShareResult(boolean success);

        void onShareFailed(String errorMessage, String process);
    }
}
