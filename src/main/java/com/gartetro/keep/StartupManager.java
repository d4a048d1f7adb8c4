/*
 * Holds one process-wide start timestamp from SystemClock.elapsedRealtime for LaunchTracker to
 * subtract from; it stays 0 until start is called.
 */
package com.gartetro.keep;

import android.os.SystemClock;

/**
 * 记录应用启动的起点，供启动耗时统计使用
 */
public class StartupManager {

    private static final StartupManager INSTANCE = new StartupManager();

    private long startTime;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long getStartTime() {
        return startTime;
    }
}
