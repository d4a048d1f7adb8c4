package com.gartetro.keep.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, or on a background thread.
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Queues the runnable on the main thread, even when called from it.
     */
    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /** Queues the runnable on the main thread, to run after the delay. */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /** Runs the runnable on a new background thread. */
    public static void runOnBackground(Runnable runnable) {
        new Thread(runnable, "background").start();
    }

    /**
     * Runs the runnable at once when already on the main thread, else queues it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
