/*
 * Fills and strokes the same rounded rectangle, inset by half the border so the stroke stays
 * inside the bounds. Alpha and colour filter changes go to both paints.
 */
package com.gartetro.keep.commonui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A rounded rectangle filled with one colour and outlined with a border of another.
 */
public class RoundedColorDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int borderWidth;
    private final float radius;

    public RoundedColorDrawable(@ColorInt int fillColor, int borderWidth, @ColorInt int borderColor, float radius) {
        this.borderWidth = borderWidth;
        this.radius = radius;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float inset = borderWidth / 2f;
        rect.set(getBounds());
        // Bounds from 0 to 100 with border 4 give a rect from 2 to 98, so the stroke covers 0 to 4
        // and 96 to 100.
        rect.inset(inset, inset);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        // Skipped at zero, where Paint would draw a hairline instead of nothing.
        if (borderWidth > 0) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha of both colours, so a translucent fill turns opaque at 255.
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the colours, so the views behind it are still drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
