/*
 * Shows short toasts through the shared application context, and does nothing when no context is
 * available yet.
 */
package com.gartetro.keep.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.gartetro.component.CommonComponent;

/**
 * Toast 工具类
 */
public class ToastUtils {

    public static void show(String text) {
        Context context = CommonComponent.Companion.getAppContext();
        // Null or empty text is skipped, so no blank toast appears.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(@StringRes int resId) {
        Context context = CommonComponent.Companion.getAppContext();
        if (context == null) {
            return;
        }
        // Toast resolves the resource id itself; an id that does not exist throws there.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
