/*
 * Writes each uncaught exception to a timestamped crash log, then passes it on to the handler that
 * was the default when this one was constructed, so the usual crash handling still runs.
 */
package com.gartetro.keep.domain.utils.crash;

import android.content.Context;

import com.gartetro.keep.domain.utils.file.FileUtils;

/**
 * 未捕获异常处理：保存崩溃日志后交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
        // Captured at construction, so it is whatever handler was the default at that moment.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        FileUtils.saveCrashLog(context, throwable, "/crash_" + System.currentTimeMillis() + ".log");
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
