/*
 * Finds the current process's name by matching its pid in the running process list. The main
 * process is the one whose name equals the package name.
 */
package com.gartetro.keep.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程相关工具类
 */
public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        // A null process name makes this false, so an unknown process is never treated as main.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null is returned when the service or its process list is unavailable, or when the pid is
        // not listed.
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
