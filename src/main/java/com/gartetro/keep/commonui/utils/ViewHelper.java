package com.gartetro.keep.commonui.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.commonui.R;

/**
 * Gives views the current app's look: the app colour (yoga green, women pink, training green) as
 * background, and optionally the fitsSystemWindows flag so the content stays clear of the status
 * bar.
 */
public class ViewHelper {

    public static final ViewHelper instance = new ViewHelper();

    private ViewHelper() {
    }

    public static ViewHelper get(View view) {
        return get(view, true);
    }

    public static ViewHelper get(View view, boolean fitsSystemWindows) {
        view.setBackgroundColor(instance.getColor(view.getContext()));
        if (fitsSystemWindows) {
            view.setFitsSystemWindows(true);
        }
        return instance;
    }

    @ColorInt
    public int getColor(Context context) {
        return ContextCompat.getColor(context, getColorRes());
    }

    @ColorRes
    private int getColorRes() {
        if (AppEnvironment.INSTANCE.isYoga()) {
            return R.color.yoga_green;
        } else if (AppEnvironment.INSTANCE.isWomen()) {
            return R.color.women_pink;
        }
        return R.color.light_green;
    }
}
