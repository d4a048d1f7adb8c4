/*
 * Writes tagged lines to Logcat, prefixed with the user id when one is set, and keeps the last
 * 1000 formatted lines in memory so exportLog can write them to a file. Debug and info lines are
 * formatted and kept only when init set debuggable; warn and error lines always are. The recent
 * buffer is shared by all threads and guarded by locking on itself.
 */
package com.gartetro.keep.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 应用日志
 */
public class AppLogger {

    private static boolean debuggable;

    /**
     * Never null, because setUserId maps null to ""; an empty id means no prefix.
     */
    private static String userId = "";

    /** The last lines logged, kept for exportLog. */
    private static final Deque<String> recent = new ArrayDeque<>();
    private static final int RECENT_LINES = 1000;

    public interface ExportCallback {
        void onProgress(double totalProcess);

        void onSuccess();

        void onFailure(String message);
    }

    /**
     * Writes the lines logged lately to the file at path, one a line.
     */
    public static void exportLog(String path, ExportCallback callback) {
        // The lines are copied under the lock and written outside it, so file I/O does not hold up
        // logging on other threads.
        String[] lines;
        synchronized (recent) {
            lines = recent.toArray(new String[0]);
        }
        try (Writer writer = new FileWriter(path)) {
            for (int index = 0; index < lines.length; index++) {
                writer.write(lines[index]);
                writer.write('\n');
                // Progress is the fraction of lines written: for four lines it reports 0.25, 0.5,
                // 0.75 and 1.0. With no lines it is never reported, and onSuccess follows an empty
                // file.
                callback.onProgress((index + 1.0) / lines.length);
            }
        } catch (IOException e) {
            // A failure to open or write the file reports the exception message and skips
            // onSuccess.
            callback.onFailure(e.getMessage());
            return;
        }
        callback.onSuccess();
    }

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
        String line = TextUtils.isEmpty(userId) ? String.valueOf(message) : "[" + userId + "] " + message;
        synchronized (recent) {
            // Once the buffer is full, the oldest line is dropped before the new one is added, so
            // the size stays at 1000.
            if (recent.size() == RECENT_LINES) {
                recent.removeFirst();
            }
            recent.addLast(line);
        }
        return line;
    }
}
