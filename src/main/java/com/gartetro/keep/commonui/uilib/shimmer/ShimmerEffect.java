/*
 * Draws a light band across a view's text by setting a horizontal LinearGradient on that view's
 * Paint. Colors can be set at any time, but the gradient only exists after onSizeChanged, which
 * builds it from the view width and sets started; after that, color changes rebuild it at once.
 * Before each draw the host calls updateShaderMatrix, which slides the gradient by twice gradientX
 * while shimmering and removes the shader otherwise.
 */
package com.gartetro.keep.commonui.uilib.shimmer;

import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gartetro.keep.commonui.R;

public class ShimmerEffect {
    private LinearGradient gradient;
    private float gradientX;
    private Matrix matrix;
    private int primaryColor;
    private int reflectionColor;
    private boolean shimmering;
    /**
     * False until the first onSizeChanged; until then the color setters only store values, because
     * the gradient needs a measured width.
     */
    private boolean started;
    private final Paint paint;
    private final View view;
    private AnimationSetupCallback animationSetupCallback;

    public interface AnimationSetupCallback {
        void onAnimationSetup(View view);
    }

    public ShimmerEffect(View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;
        initFromAttributes(attrs);
    }

    public float getGradientX() {
        return this.gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        this.view.invalidate();
    }

    public void setShimmering(boolean isShimmering) {
        // Takes effect at the next updateShaderMatrix; nothing is invalidated here.
        this.shimmering = isShimmering;
    }

    public void setAnimationSetupCallback(AnimationSetupCallback animationSetupCallback) {
        this.animationSetupCallback = animationSetupCallback;
    }

    public int getPrimaryColor() {
        return this.primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        if (this.started) {
            updateGradient();
        }
    }

    public int getReflectionColor() {
        return this.reflectionColor;
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        if (this.started) {
            updateGradient();
        }
    }

    private void initFromAttributes(AttributeSet attrs) {
        // Default when the attribute is absent; -1 as an ARGB color int is opaque white.
        this.reflectionColor = -1;
        if (attrs != null) {
            TypedArray typedArray = this.view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            if (typedArray != null) {
                try {
                    this.reflectionColor = typedArray.getColor(R.styleable.ShimmerView_reflectionColor, -1);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // Recycled in finally so the TypedArray is released even when reading the
                    // color throws.
                    typedArray.recycle();
                }
            }
        }
        this.matrix = new Matrix();
    }

    private void updateGradient() {
        // Spans x from -width to 0 with the reflection color at the midpoint; CLAMP paints
        // everything right of 0 in the edge color, the primary color, so before any shift the text
        // looks plain.
        this.gradient = new LinearGradient(-((float) this.view.getWidth()), 0.0f, 0.0f, 0.0f, new int[]{this.primaryColor, this.reflectionColor, this.primaryColor}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
        this.paint.setShader(this.gradient);
    }

    protected void onSizeChanged() {
        updateGradient();
        if (!this.started) {
            this.started = true;
            if (this.animationSetupCallback != null) {
                this.animationSetupCallback.onAnimationSetup(this.view);
            }
        }
    }

    public void updateShaderMatrix() {
        if (this.shimmering) {
            if (this.paint.getShader() == null) {
                this.paint.setShader(this.gradient);
            }
            // Example: width 200 and gradientX 50 give a shift of 100, moving the band to
            // -100..100 with the reflection centered at x = 0; gradientX 200 moves it to 200..400,
            // past the text.
            this.matrix.setTranslate(this.gradientX * 2.0f, 0.0f);
            this.gradient.setLocalMatrix(this.matrix);
            return;
        }
        this.paint.setShader(null);
    }
}
