/*
 * Classifies the active network from ConnectivityManager into a small code and reports
 * connectivity from it.
 */
package com.gartetro.keep.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Only the application context is kept, so no activity is held by the static field.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 当前网络类型：0 无网络，4 Wi-Fi，1 其他网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi, such as mobile or ethernet, gives 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        return 1;
    }

    public static boolean isConnected(Context context) {
        // A null context counts as not connected instead of throwing.
        return context != null && getNetworkType(context) != 0;
    }
}
