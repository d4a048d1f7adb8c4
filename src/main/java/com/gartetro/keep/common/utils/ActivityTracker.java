/*
 * Static holder for the current activity and a shared cache map. Both are kept behind weak
 * references, so neither stays alive once nothing else holds it.
 */
package com.gartetro.keep.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录当前 Activity 及其缓存，只持有弱引用
 */
public class ActivityTracker {

    private static WeakReference<Activity> currentActivity;

    private static WeakReference<Map<String, Object>> cacheReference;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        // Null when nothing was set yet or the activity has been collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setCacheReference(WeakReference<Map<String, Object>> reference) {
        cacheReference = reference;
    }

    /**
     * 上一个缓存已被回收时返回新的空缓存
     */
    public static Map<String, Object> getCache() {
        Map<String, Object> cache = cacheReference == null ? null : cacheReference.get();
        // A new map returned here is not stored, so writes to it are lost unless the caller passes
        // it back through setCacheReference.
        return cache == null ? new HashMap<String, Object>() : cache;
    }
}
