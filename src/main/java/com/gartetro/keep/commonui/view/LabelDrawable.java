package com.gartetro.keep.commonui.view;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

/**
 * The rounded background of a label: one fill colour, an optional stroke, and a radius that can
 * be set per corner.
 */
public class LabelDrawable extends GradientDrawable {

    public LabelDrawable(@ColorInt int fillColor, int strokeWidth, @ColorInt int strokeColor, int radius) {
        setShape(RECTANGLE);
        setColor(fillColor);
        setStroke(strokeWidth, strokeColor);
        setCornerRadius(radius);
    }

    /**
     * Radii of the top-left, top-right, bottom-right and bottom-left corners.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
