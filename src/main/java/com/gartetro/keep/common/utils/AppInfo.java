/*
 * Caches the installed version name once init has read it from the package manager. getAppVersion
 * returns an empty string before init, or when the name is missing.
 */
package com.gartetro.keep.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前 app 的版本信息
 */
public class AppInfo {

    private static String appVersion = "";

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                appVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }
}
