/*
 * Logs, once per process, how many milliseconds passed between StartupManager.start and the first
 * splash creation, using the same elapsedRealtime clock on both sides; the splash flag is set on
 * create and cleared on destroy.
 */
package com.gartetro.keep;

import android.os.SystemClock;

import com.gartetro.keep.logger.AppLogger;

/**
 * 统计冷启动到闪屏页出现的耗时，并记录闪屏页是否在显示
 */
public class LaunchTracker {

    private static final LaunchTracker INSTANCE = new LaunchTracker();

    private boolean coldStartTracked;

    private boolean splashShowing;

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    public void onSplashCreated() {
        splashShowing = true;
        // Later splash creations in the same process skip logging because the flag stays set.
        if (!coldStartTracked) {
            coldStartTracked = true;
            // If start was never called, startTime is 0 and this yields the time since device
            // boot.
            long duration = SystemClock.elapsedRealtime() - StartupManager.getInstance().getStartTime();
            AppLogger.info("LaunchTracker", "cold start to splash: " + duration + "ms");
        }
    }

    public void onSplashDestroyed() {
        splashShowing = false;
    }
}
