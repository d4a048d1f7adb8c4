package com.gartetro.keep.domain.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the dismissal once, the given milliseconds after start, on the main thread, unless cancelled first.
 */
public class AutoDismissTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissal;
    private final long delayMillis;

    public AutoDismissTimer(Runnable dismissal, long delayMillis) {
        this.dismissal = dismissal;
        this.delayMillis = delayMillis;
    }

    public void start() {
        handler.removeCallbacks(dismissal);
        handler.postDelayed(dismissal, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(dismissal);
    }
}
