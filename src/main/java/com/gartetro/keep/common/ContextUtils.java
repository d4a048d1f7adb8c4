/*
 * Finds the Activity behind a context that may be wrapped, such as a themed view context, by
 * unwrapping base contexts.
 */
package com.gartetro.keep.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {

    /**
     * 沿 ContextWrapper 向上查找 Activity，找不到时返回 null
     */
    public static Activity findActivity(Context context) {
        // The loop stops at null or a non-wrapper context, so an Application context unwraps and
        // yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
