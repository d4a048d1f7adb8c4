package com.gartetro.keep.commonui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.Nullable;

public class BitmapMerger {

    /**
     * Draws the overlay over the top of the base, at the base's size; null bitmaps are left out.
     */
    @Nullable
    public static Bitmap mergeBitmaps(@Nullable Bitmap base, @Nullable Bitmap overlay) {
        if (base == null) {
            return overlay;
        }
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0f, 0f, null);
        if (overlay != null) {
            canvas.drawBitmap(overlay, 0f, 0f, null);
        }
        return result;
    }

    /**
     * Stacks header, body and footer top to bottom and draws the overlay over the top; null
     * bitmaps are left out.
     */
    @Nullable
    public static Bitmap stitchBitmaps(@Nullable Bitmap header, @Nullable Bitmap body, @Nullable Bitmap footer,
                                       @Nullable Bitmap overlay) {
        Bitmap[] parts = {header, body, footer};
        int width = 0;
        int height = 0;
        for (Bitmap part : parts) {
            if (part != null) {
                width = Math.max(width, part.getWidth());
                height += part.getHeight();
            }
        }
        if (width == 0 || height == 0) {
            return overlay;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap part : parts) {
            if (part != null) {
                canvas.drawBitmap(part, 0f, top, null);
                top += part.getHeight();
            }
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay, 0f, 0f, null);
        }
        return result;
    }
}
