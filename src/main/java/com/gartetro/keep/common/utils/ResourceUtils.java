/*
 * Gives static access to the application's Resources, caching them on first use from the app
 * context, plus helpers that resolve strings, colors, drawables and theme attributes through them.
 * The Resources used by getString, getColor and getDrawable come from getResources, so those calls
 * need the app context to be set.
 */
package com.gartetro.keep.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.gartetro.component.CommonComponent;

public class ResourceUtils {

    private static Resources resources;

    public static Resources getResources() {
        // If the app context is still null, nothing is cached, the call returns null, and the next
        // call tries again.
        if (resources == null) {
            Context context = CommonComponent.Companion.getAppContext();
            if (context != null) {
                resources = context.getResources();
            }
        }
        return resources;
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        // Without arguments the plain lookup is used, so the string's text is not run through the
        // formatter and a literal "%" stays as written.
        if (formatArgs == null || formatArgs.length == 0) {
            return getResources().getString(resId);
        }
        return getResources().getString(resId, formatArgs);
    }

    @ColorInt
    public static int getColor(@ColorRes int resId) {
        return ResourcesCompat.getColor(getResources(), resId, null);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

    @Nullable
    public static TypedValue resolveAttribute(Context context, @AnyRes int themeAttr) {
        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return null;
        }
        TypedValue typedValue = new TypedValue();
        try {
            // The true flag makes the theme follow references to the final value. If resolution
            // fails or throws, the TypedValue comes back empty, with resourceId 0.
            theme.resolveAttribute(themeAttr, typedValue, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typedValue;
    }

    /**
     * @see #resolveAttribute(Context, int)
     */
    @AnyRes
    public static int resolveResourceId(Context context, @AnyRes int themeAttr, @AnyRes int defaultResId) {
        TypedValue typedValue = resolveAttribute(context, themeAttr);
        // defaultResId is used for a null theme or when no resource id was resolved (0).
        return typedValue != null && typedValue.resourceId != 0 ? typedValue.resourceId : defaultResId;
    }

}
