package com.gartetro.keep.workouts.callback;

/**
 * The outcome of quitting a joined workout.
 */
public interface JoinDialogListener {
    void onSuccess();

    void onFailure();
}
