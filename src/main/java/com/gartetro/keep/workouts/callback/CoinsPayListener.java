package com.gartetro.keep.workouts.callback;

/**
 * The outcome of joining a workout that may cost coins; a failure carries the server's error code.
 */
public interface CoinsPayListener {
    void onSuccess();

    void onFailure(int errorCode);
}
