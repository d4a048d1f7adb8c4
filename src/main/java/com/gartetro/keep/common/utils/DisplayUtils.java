/*
 * Sets a view's background from a drawable resource id; 0 removes it.
 */
package com.gartetro.keep.common.utils;

import android.view.View;

import androidx.annotation.DrawableRes;

public class DisplayUtils {

    public static void setViewBackground(View view, @DrawableRes int resId) {
        view.setBackgroundResource(resId);
    }
}
