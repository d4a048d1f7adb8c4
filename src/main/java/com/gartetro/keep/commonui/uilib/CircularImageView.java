/*
 * Clips the image to a circle centred in the view, with a radius of half the shorter side, then
 * strokes an optional ring on top. The ring is drawn after the clip is restored, so it is not cut
 * off. Both shapes are rebuilt on every draw from the current size, so a resize needs no extra
 * step.
 */
package com.gartetro.keep.commonui.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.gartetro.keep.commonui.image.option.ImageOption;
import com.gartetro.keep.commonui.image.view.KeepImageView;

/**
 * An image view drawn inside the largest circle that fits it, used for avatars; a border of
 * borderWidth pixels in borderColor (white unless set) rings the circle.
 */
public class CircularImageView extends KeepImageView {

    /**
     * Reset and refilled on each draw rather than allocated anew.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private int borderColor = Color.WHITE;

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setPhotoUrl(String url, @DrawableRes int placeholder) {
        loadImage(url, placeholder, new ImageOption());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // A width of zero, the default, or below draws no ring.
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // The radius is inset by half the stroke so the ring's outer edge meets the clip. In a
            // 100x80 view with width 4, the clip radius is 40 and the ring spans radius 36 to 40.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (Math.min(getWidth(), getHeight()) - borderWidth) / 2f, borderPaint);
        }
    }
}
