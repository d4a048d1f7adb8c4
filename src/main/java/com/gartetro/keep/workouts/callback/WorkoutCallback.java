/*
 * Declares a single no-argument completion signal, onComplete, for implementers to receive.
 */
package com.gartetro.keep.workouts.callback;

public interface WorkoutCallback {
    void onComplete();
}
