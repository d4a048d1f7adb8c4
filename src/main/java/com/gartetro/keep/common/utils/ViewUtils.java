/*
 * Static helpers for inflating layouts, converting between dp and pixels, reading screen and
 * status-bar sizes, and adjusting a view's size, padding or background. Two helpers defer work to
 * the first global layout of a view and then unregister themselves, so the work runs once and only
 * after the view has been measured. getDrawableBounds computes where a centred drawable sits
 * inside an ImageView's padded content area.
 */
package com.gartetro.keep.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gartetro.keep.common.R;

public class ViewUtils {

    /**
     * The parent supplies the layout params for the root, but the view is not attached to it.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /** The layout's root view, of the type the caller expects, laid out for the parent but not attached. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T newInstance(ViewGroup parent, @LayoutRes int layoutId) {
        return (T) inflate(parent, layoutId);
    }

    public static View inflate(ViewGroup parent, @LayoutRes int layoutId, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, attachToRoot);
    }

    /**
     * With no parent, the root's layout_ attributes have no params to apply to, so they are
     * dropped.
     */
    public static View inflate(Context context, @LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * 获取设备屏幕高度
     *
     * @return 屏幕高度单位：pixels
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取设备屏幕宽度
     *
     * @return 屏幕宽度 单位：pixels
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取设备屏幕宽度 单位:dp
     */
    public static int getScreenWidthDp(Context context) {
        // The dp width is truncated. For example, 1080 px at density 3.0 gives 360.
        return (int) (pxToDp(context, getScreenWidth(context)));
    }

    /**
     * A view is invalid when it is missing or its activity is finishing.
     */
    public static boolean isViewInvalid(@Nullable View view) {
        if (view == null) {
            return true;
        }
        Context context = view.getContext();
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * dp to pixels
     *
     * @param dpi 单位：dp
     *
     * @return 单位：pixels
     */
    public static int dpToPx(Context context, float dpi) {
        if (context == null) {
            return 0;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.625 is 26.25, which becomes 26.
        return (int) (dpi * getDensity(context) + 0.5f);
    }

    /**
     * pixels to dp
     *
     * @param px 单位：pixels
     *
     * @return 单位：dp
     */
    public static float pxToDp(Context context, float px) {
        if (context == null) {
            return 0;
        }
        return px / getDensity(context);
    }

    /**
     * get density
     *
     * @return density
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The width is taken as dp and converted to pixels. The view must already have layout params.
     */
    public static void setWidth(View userHead, int width) {
        ViewGroup.LayoutParams layoutParams = userHead.getLayoutParams();
        layoutParams.width = dpToPx(userHead.getContext(), width);
        userHead.setLayoutParams(layoutParams);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The height is looked up by name in the platform's resources and is 0 when no such
        // dimension exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void addStatusBarHeight(final Context context, @Nullable final View view) {

        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the height is added only once, even if layout
                // runs again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int statusBarHeight = getStatusBarHeight(context);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height += statusBarHeight;
                    view.requestLayout();
                }
            }
        });
    }

    /**
     * 仅处理CENTER_INSIDE和CENTER两种ScaleType的情况
     */
    public static Rect getDrawableBounds(final ImageView imageView) {

        if (imageView == null || imageView.getDrawable() == null) {
            return null;
        }
        if (imageView.getScaleType() != ImageView.ScaleType.CENTER_INSIDE && imageView.getScaleType() != ImageView.ScaleType.CENTER) {
            return null;
        }

        Drawable drawable = imageView.getDrawable();
        int rawWidth = drawable.getIntrinsicWidth();
        int rawHeight = drawable.getIntrinsicHeight();

        // Each ratio is width over height and is 0 when its height is 0. A drawable wider in ratio
        // than the box is fitted to the box width, and otherwise to its height, never beyond its
        // intrinsic size.
        final float rawScale = rawHeight == 0 ? 0f : (float) rawWidth / rawHeight;
        int maxWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int maxHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        final float displayScale = maxHeight == 0 ? 0f : (float) maxWidth / maxHeight;
        int displayWidth;
        int displayHeight;

        if (rawScale > displayScale) {
            displayWidth = Math.min(rawWidth, maxWidth);
            displayHeight = rawScale == 0f ? 0 : (int) ((float) displayWidth / rawScale);
        } else {
            displayHeight = Math.min(rawHeight, maxHeight);
            displayWidth = (int) (rawScale * displayHeight);
        }
        // For example, a 200x100 drawable in a 300x300 content box keeps its 200x100 size and is
        // offset 50 from the left and 100 from the top, inside the padding.
        int paddingLeft = (maxWidth - displayWidth) / 2;
        int paddingTop = (maxHeight - displayHeight) / 2;
        return new Rect(imageView.getPaddingLeft() + paddingLeft,
                imageView.getPaddingTop() + paddingTop,
                imageView.getPaddingLeft() + paddingLeft + displayWidth,
                imageView.getPaddingTop() + paddingTop + displayHeight);
    }

    public static boolean isTv() {
        // The check compares a string resource with "yes", so the answer depends on which resource
        // variant is loaded.
        return ResourceUtils.getString(R.string.is_tv).equals("yes");
    }

    /**
     * 根据resId设置背景，根据原有padding和新背景的padding计算新的padding.<br>
     *
     * @see View#setBackgroundResource(int)
     * @see Drawable#getPadding(Rect)
     */
    public static void setBackgroundResourceKeepPadding(View view, int resId) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId);
        Rect rect = new Rect();
        // The padding is read before setBackgroundResource, which replaces the view's padding with
        // the drawable's. For example, an existing padding of 8 plus a drawable padding of 4 gives
        // 12.
        drawable.getPadding(rect);

        final int top = view.getPaddingTop() + rect.top;
        final int left = view.getPaddingLeft() + rect.left;
        final int right = view.getPaddingRight() + rect.right;
        final int bottom = view.getPaddingBottom() + rect.bottom;

        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }

    public static void runOnGlobalLayout(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself, so the runnable runs at the next global layout
                // only.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }

    @ColorInt
    public static int getColor2(Context context, @ColorRes int color) {
        // Below API 23 the call goes through Resources, which uses no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }
}
