/*
 * Immutable snapshot of a load. Statuses are loading (3), success (4) and error (5). Instances
 * come only from the static factories. Each factory fixes the status, and only the error factories
 * set a message or a code.
 */
package com.gartetro.keep.commonui.framework.resource;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * One state of a loading resource: loading, success (status 4) or error (status 5), with the data
 * known at that moment and, for an error, the message and error code.
 */
public class Resource<T> {
    /**
     * The isLoading, isSuccess and isError checks compare the status against these three values.
     */
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_SUCCESS = 4;
    public static final int STATUS_ERROR = 5;

    public final int status;
    public final T data;
    public final String message;
    public final int code;

    /**
     * The constructor is private, so the factories decide which status goes with which fields.
     */
    private Resource(int status, @Nullable T data, @Nullable String message, int code) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.code = code;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(STATUS_SUCCESS, data, null, 0);
    }

    /**
     * The remote and local variants build the same resource as success(data); where the data came
     * from is not recorded.
     */
    public static <T> Resource<T> successRemote(@Nullable T data) {
        return success(data);
    }

    public static <T> Resource<T> successLocal(@Nullable T data) {
        return success(data);
    }

    /**
     * A loading resource can already carry data, such as values shown while a newer load is still
     * running.
     */
    public static <T> Resource<T> loadingRemote(@Nullable T data) {
        return new Resource<>(STATUS_LOADING, data, null, 0);
    }

    public static <T> Resource<T> loadingLocal(@Nullable T data) {
        return new Resource<>(STATUS_LOADING, data, null, 0);
    }

    /**
     * Only this factory sets a nonzero code; message and data are passed through as given.
     */
    public static <T> Resource<T> error(String message, @Nullable T data, int code) {
        return new Resource<>(STATUS_ERROR, data, message, code);
    }

    /**
     * The remote and local error variants always use code 0.
     */
    public static <T> Resource<T> errorRemote(String message, @Nullable T data) {
        return error(message, data, 0);
    }

    public static <T> Resource<T> errorLocal(String message, @Nullable T data) {
        return error(message, data, 0);
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isLoading() {
        return status == STATUS_LOADING;
    }

    public boolean isError() {
        return status == STATUS_ERROR;
    }

    public boolean hasMessage() {
        // This is false for a null or empty message, which is always the case for success and
        // loading resources.
        return !TextUtils.isEmpty(message);
    }
}
