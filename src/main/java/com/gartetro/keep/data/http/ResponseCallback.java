package com.gartetro.keep.data.http;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.data.model.common.CommonResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the app: a 2xx answer goes to onSuccess with the body; any other answer, or
 * a request that fails, goes to onFailure with the HTTP code, the raw error body and the error.
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    /**
     * When true, a failure shows the server's error text as a toast.
     */
    private final boolean showErrorToast;

    public ResponseCallback() {
        this(true);
    }

    public ResponseCallback(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
            return;
        }
        String rawData = null;
        try {
            if (response.errorBody() != null) {
                rawData = response.errorBody().string();
            }
        } catch (IOException ignored) {
        }
        onFailure(response.code(), response.body(), rawData, null);
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onFailure(0, null, null, throwable);
    }

    public void onSuccess(@Nullable T data) {
    }

    /**
     * Reads the error body as the CommonResponse envelope and hands its errorCode (or the HTTP code
     * when there is none) to onFailure(int).
     */
    public void onFailure(int httpCode, @Nullable T data, @Nullable String rawData, @Nullable Throwable throwable) {
        CommonResponse errorResponse = null;
        try {
            errorResponse = new Gson().fromJson(rawData, CommonResponse.class);
        } catch (Exception ignored) {
        }
        if (showErrorToast && errorResponse != null && errorResponse.getText() != null) {
            ToastUtils.show(errorResponse.getText());
        }
        onFailure(errorResponse != null && errorResponse.getErrorCode() != 0 ? errorResponse.getErrorCode() : httpCode);
    }

    public void onFailure(int errorCode) {
    }
}
