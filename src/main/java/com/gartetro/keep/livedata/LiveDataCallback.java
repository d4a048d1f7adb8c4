/*
 * Bridges the HTTP response callback to a LiveData by posting each outcome wrapped in an
 * ApiResponse. Success posts the data alone. Failure parses the raw body as a CommonResponse to
 * add its text and error code, and falls back to an empty message and code 0. postValue hands the
 * value to the main thread, so these callbacks may run on any thread.
 */
package com.gartetro.keep.livedata;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;
import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.model.common.CommonResponse;

public class LiveDataCallback<T> extends ResponseCallback<T> {
    private MutableLiveData<ApiResponse<T>> liveData;

    public LiveDataCallback(MutableLiveData<ApiResponse<T>> liveData) {
        this.liveData = liveData;
    }

    public LiveDataCallback(MutableLiveData<ApiResponse<T>> liveData, boolean isFallback) {
        super(isFallback);
        this.liveData = liveData;
    }

    @Override
    public void onSuccess(@Nullable T data) {
        liveData.postValue(new ApiResponse<>(data));
    }

    @Override
    public void onFailure(int httpCode, @Nullable T data, @Nullable String rawData, @Nullable Throwable throwable) {
        super.onFailure(httpCode, data, rawData, throwable);
        try {
            Gson gson = new Gson();
            // If the raw body is null, Gson returns null and the fallback below is posted. A
            // malformed body throws and is caught, and the same empty message and code 0 are
            // posted.
            CommonResponse commonResponse = gson.fromJson(rawData, CommonResponse.class);
            if (commonResponse != null) {
                liveData.postValue(new ApiResponse<>(data, commonResponse.getText(), commonResponse.getErrorCode()));
            } else {
                liveData.postValue(new ApiResponse<>(data, "", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            liveData.postValue(new ApiResponse<>(data, "", 0));
        }
    }
}
