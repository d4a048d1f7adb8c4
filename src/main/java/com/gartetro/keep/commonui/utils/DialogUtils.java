package com.gartetro.keep.commonui.utils;

import android.app.Activity;
import android.app.Dialog;

import com.gartetro.keep.common.ContextUtils;

/**
 * Shows and closes dialogs only while their activity can still hold a window, so a dialog of a
 * finishing or destroyed activity is left alone instead of throwing.
 */
public class DialogUtils {

    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || !isWindowAlive(dialog)) {
            return;
        }
        dialog.show();
    }

    public static void hide(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isWindowAlive(dialog)) {
            dialog.hide();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isWindowAlive(dialog)) {
            dialog.dismiss();
        }
    }

    private static boolean isWindowAlive(Dialog dialog) {
        Activity activity = ContextUtils.findActivity(dialog.getContext());
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }
}
