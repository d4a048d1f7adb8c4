/*
 * Sends two kinds of post-session data to the server: a training log and a mood feedback entry.
 * Each has its own payload field, a remote-only loader whose call reads that field, and a public
 * result LiveData to observe. Each setter stores the payload and then refreshes its loader, so
 * callers only call the setter and watch the result. The two loaders share no state and run
 * independently.
 */
package com.gartetro.yoga.meditation.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource;
import com.gartetro.keep.commonui.framework.resource.RemoteResource;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.logdata.TrainingSendLogData;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;
import com.gartetro.keep.livedata.LiveDataCallback;

public class UploadTrainingLogViewModel extends ViewModel {
    /**
     * Null until setTrainingLog is called; createCall sends whatever this holds at the moment the
     * request is built.
     */
    private TrainingSendLogData trainingLog;

    private NetworkBoundResource<Void, TrainingLogResponse> saveTrainingLogLoader = new
            RemoteResource<Void, TrainingLogResponse>() {

                @NonNull
                @Override
                protected LiveData<ApiResponse<TrainingLogResponse>> createCall(@Nullable Void aVoid) {
                    MutableLiveData<ApiResponse<TrainingLogResponse>> liveData = new MutableLiveData<>();
                    RestDataSource.INSTANCE.getYogaService()
                            .saveTrainingLog(trainingLog).enqueue(new LiveDataCallback<>(liveData));
                    return liveData;
                }
            };

    public LiveData<Resource<TrainingLogResponse>> saveTrainingLogResult = saveTrainingLogLoader.getResult();

    /**
     * The field is assigned before refresh because createCall reads it when it builds the request,
     * so any call started by this refresh carries the new payload.
     */
    public void setTrainingLog(TrainingSendLogData trainingLog) {
        this.trainingLog = trainingLog;
        saveTrainingLogLoader.refresh();
    }

    private FeedBackUploadEntity feedBack;

    private NetworkBoundResource<Void, CommonResponse> feedBackLoader = new RemoteResource<Void, CommonResponse>() {

        @NonNull
        @Override
        protected LiveData<ApiResponse<CommonResponse>> createCall(@Nullable Void aVoid) {
            MutableLiveData<ApiResponse<CommonResponse>> liveData = new MutableLiveData<>();
            RestDataSource.INSTANCE.getTrainingService()
                    .uploadFeedBack(feedBack).enqueue(new LiveDataCallback<>(liveData));
            return liveData;
        }
    };

    public LiveData<Resource<CommonResponse>> feedBackResult = feedBackLoader.getResult();

    /**
     * Same store-then-refresh order as setTrainingLog, here feeding the feedback upload.
     */
    public void setFeedBack(FeedBackUploadEntity feedBack) {
        this.feedBack = feedBack;
        feedBackLoader.refresh();
    }
}
