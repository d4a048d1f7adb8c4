package com.gartetro.keep.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 应用日志
 */
public class AppLogger {

    private static boolean debuggable;

    private static String userId = "";

    public static void init(boolean debuggable, Context context) {
        AppLogger.debuggable = debuggable;
    }

    public static void setUserId(String userId) {
        AppLogger.userId = userId == null ? "" : userId;
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message, String extra) {
        debug(tag, message + " " + extra);
    }

    public static void debug(String tag, String message) {
        if (debuggable) {
            Log.d(tag, format(message));
        }
    }

    public static void info(String tag, String message) {
        if (debuggable) {
            Log.i(tag, format(message));
        }
    }

    public static void info(String tag, String message, Throwable throwable) {
        info(tag, message + " " + throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, format(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, format(message));
    }

    private static String format(String message) {
        return TextUtils.isEmpty(userId) ? String.valueOf(message) : "[" + userId + "] " + message;
    }
}
