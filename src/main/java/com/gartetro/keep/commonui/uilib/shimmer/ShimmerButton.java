/*
 * Button whose text can carry a moving highlight: it hands its own text Paint to a ShimmerEffect,
 * which puts a gradient shader on that paint. The button passes color and gradient position calls
 * through to the effect and keeps the effect's primary color equal to the current text color. It
 * rebuilds the gradient when its size changes and shifts the gradient just before each draw, so
 * changing gradientX over time is what moves the highlight.
 */
package com.gartetro.keep.commonui.uilib.shimmer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ShimmerButton extends Button {
    /**
     * Assigned only after super returns, so it is still null while the superclass constructor
     * runs; the overrides below check for that.
     */
    private final com.gartetro.keep.commonui.uilib.shimmer.ShimmerEffect shimmerEffect;

    public ShimmerButton(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        // The effect shares this button's text Paint, so the shader it sets changes how the text
        // itself is drawn.
        this.shimmerEffect = new com.gartetro.keep.commonui.uilib.shimmer.ShimmerEffect(this, getPaint(), attr);
        this.shimmerEffect.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerButton(Context context, AttributeSet attr) {
        super(context, attr);
        this.shimmerEffect = new com.gartetro.keep.commonui.uilib.shimmer.ShimmerEffect(this, getPaint(), attr);
        this.shimmerEffect.setPrimaryColor(getCurrentTextColor());
    }

    public ShimmerButton(Context context) {
        super(context);
        this.shimmerEffect = new com.gartetro.keep.commonui.uilib.shimmer.ShimmerEffect(this, getPaint(), null);
        this.shimmerEffect.setPrimaryColor(getCurrentTextColor());
    }

    public float getGradientX() {
        return this.shimmerEffect.getGradientX();
    }

    public void setGradientX(float gradientX) {
        // The effect invalidates the button, so each new value is followed by a redraw.
        this.shimmerEffect.setGradientX(gradientX);
    }

    public void setShimmering(boolean shimmering) {
        this.shimmerEffect.setShimmering(shimmering);
    }

    public void setAnimationSetupCallback(com.gartetro.keep.commonui.uilib.shimmer.ShimmerEffect.AnimationSetupCallback callback) {
        this.shimmerEffect.setAnimationSetupCallback(callback);
    }

    public int getPrimaryColor() {
        return this.shimmerEffect.getPrimaryColor();
    }

    public void setPrimaryColor(int color) {
        this.shimmerEffect.setPrimaryColor(color);
    }

    public int getReflectionColor() {
        return this.shimmerEffect.getReflectionColor();
    }

    public void setReflectionColor(int color) {
        this.shimmerEffect.setReflectionColor(color);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The superclass constructor may set the text color before the effect exists
        if (this.shimmerEffect != null) {
            this.shimmerEffect.setPrimaryColor(getCurrentTextColor());
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (this.shimmerEffect != null) {
            this.shimmerEffect.setPrimaryColor(getCurrentTextColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.shimmerEffect != null) {
            // Rebuilds the gradient for the new width; the first call also starts the effect and
            // runs the setup callback.
            this.shimmerEffect.onSizeChanged();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.shimmerEffect != null) {
            // Runs before super.onDraw so the text is painted with the gradient at the current
            // gradientX, or with no shader when shimmering is off.
            this.shimmerEffect.updateShaderMatrix();
        }
        super.onDraw(canvas);
    }
}
