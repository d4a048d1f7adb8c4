/*
 * Reads this app's version name and code from the package manager and joins them for display. It
 * also gives the Android release string and opens this app's page in system settings.
 */
package com.gartetro.keep.domain.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用及系统信息
 */
public class AppInfoUtils {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Zero stands for an unknown code; with the name lookup also failing, getAppInfo gives
            // "(0)".
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The app's version name with its version code, e.g. "1.2.0(120)".
     */
    public static String getAppInfo(Context context) {
        return getVersionName(context) + "(" + getVersionCode(context) + ")";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 打开本应用的系统设置页，用户可在其中授予权限
     */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package uri names this app, so settings opens its own details page rather than the
        // app list.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Without this flag, starting an activity from a non-activity context, such as the
        // application context, throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
