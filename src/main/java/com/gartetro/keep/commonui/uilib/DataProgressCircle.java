/*
 * Draws a ring whose filled part sweeps clockwise from the top, shading from startColor towards
 * endColor, with the rest in defaultColor and rounded caps on both ends of the filled part.
 * setPercent clamps, stores and redraws; setSmoothPercent passes the target to a lazily created
 * SmoothPercentHandler, which gets this view only as a weak PercentAware reference. The colour
 * setters must keep the cached channel deltas and the in-place gradient arrays current, and
 * onMeasure builds the cap box that onDraw rotates.
 */
package com.gartetro.keep.commonui.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.gartetro.keep.common.utils.ColorUtils;
import com.gartetro.keep.commonui.res.ColorRes;
import com.gartetro.keep.commonui.res.Styleable;
import com.gartetro.keep.commonui.view.smooth.PercentAware;
import com.gartetro.keep.commonui.view.smooth.SmoothPercentHandler;

import java.lang.ref.WeakReference;

/**
 * 进度Circle
 */
public class DataProgressCircle extends View implements PercentAware {
    private SmoothPercentHandler smoothHandler;

    /**
     * Starts at -1, or 1 in the layout editor, unless set by attribute; any value at or below 0
     * draws the empty ring.
     */
    private float percent;

    private int startColor;

    private int endColor;

    private int defaultColor;

    private int currentColor;

    /**
     * Start, interpolated current colour, then default twice, so the sweep switches sharply to
     * default at the progress point.
     */
    private int[] gradientColors;

    // 渐变的位置
    private float[] gradientPositions;

    // 颜色相减的中间值
    private int redDelta;

    private int blueDelta;

    private int greenDelta;

    // 开始颜色的RGB值
    private int startRed;

    private int startBlue;

    private int startGreen;

    private final RectF arcBounds = new RectF();

    // 指示器
    private Paint indicatorPaint;

    // Arc宽度
    private int strokeWidth;

    private Paint arcPaint;

    private Paint startPaint;

    private int[] endpointColors;

    private int[] defaultColors;

    private float[] defaultPositions;


    public DataProgressCircle(Context context) {
        super(context);

        initialize(context, null);
    }

    /**
     * 初始化，可根据传值替代默认
     */
    public DataProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public DataProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        float defaultPercent = -1f;

        if (isInEditMode()) {
            defaultPercent = 1f;
        }

        // 18dp rounded to whole pixels: density 3 gives 54 + 0.5, truncated to 54.
        final int defaultStrokeWidth = (int) (18 * getResources().getDisplayMetrics().density + 0.5f);

        // Either branch must run before the paints are built, since they read strokeWidth and
        // startColor.
        if (context != null && attrs != null) {
            loadAttributes(context, attrs, defaultPercent, defaultStrokeWidth);
        } else {
            strokeWidth = defaultStrokeWidth;
            percent = defaultPercent;
            startColor = ColorUtils.getColor(ColorRes.light_green);
            endColor = ColorUtils.getColor(ColorRes.light_green_10);
            defaultColor = ColorUtils.getColor(ColorRes.white_20);
        }

        initArcPaint();
        initFillPaint();
        initIndicatorPaint();

        // currentColor is still 0 when copied into gradientColors; onDraw overwrites that slot
        // before any sweep uses it.
        computeColorDeltas();
        initColorArrays();

        // Slots 1 and 2 take the progress fraction on each draw; 0 and 1 pin the sweep to the
        // whole circle.
        gradientPositions = new float[4];
        gradientPositions[0] = 0;
        // background to default
        gradientPositions[3] = 1f;

        defaultPositions = new float[]{0, 1f};
    }

    private void initArcPaint() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initFillPaint() {
        startPaint = new Paint();
        startPaint.setColor(startColor);
        startPaint.setAntiAlias(true);
        startPaint.setStyle(Paint.Style.FILL);
    }

    private void initIndicatorPaint() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    private void initColorArrays() {
        gradientColors = new int[]{startColor, currentColor, defaultColor, defaultColor};
        endpointColors = new int[]{startColor, endColor};
        defaultColors = new int[]{defaultColor, defaultColor};
    }

    private void loadAttributes(Context context, AttributeSet attrs, float defaultPercent, int defaultStrokeWidth) {
        TypedArray a = null;

        try {
            a = context.obtainStyledAttributes(attrs, Styleable.DataProgressCircle);
            percent = a.getFloat(Styleable.DataProgressCircle_currentProgress, defaultPercent);
            strokeWidth = (int) a.getDimension(Styleable.DataProgressCircle_strokeWidth, defaultStrokeWidth);
            startColor = a.getColor(Styleable.DataProgressCircle_startColor, ColorUtils.getColor(ColorRes.light_green));
            endColor = a.getColor(Styleable.DataProgressCircle_endColor, ColorUtils.getColor(ColorRes.light_green_10));
            defaultColor = a.getColor(Styleable.DataProgressCircle_defaultColor, ColorUtils.getColor(ColorRes.white_20));
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * 结束颜色与开始颜色的中间值作渐变
     */
    private void computeColorDeltas() {
        // Only the RGB bytes are read; alpha plays no part in the interpolation.
        int endR = (endColor & 0xff0000) >> 16;
        int endG = (endColor & 0x00ff00) >> 8;
        int endB = endColor & 0x0000ff;

        startRed = (startColor & 0xff0000) >> 16;
        startGreen = (startColor & 0x00ff00) >> 8;
        startBlue = startColor & 0x0000ff;

        // Deltas are negative where a channel falls from start to end.
        redDelta = endR - startRed;
        greenDelta = endG - startGreen;
        blueDelta = endB - startBlue;
    }

    @Override
    public void setPercent(float percent) {
        // Clamps to 0..1, so -0.2 becomes 0 and 1.3 becomes 1.
        float checkedPercent = Math.max(0f, Math.min(1f, percent));

        // The handler, if any, is synced even when the value below is unchanged.
        if (smoothHandler != null) {
            smoothHandler.syncPercent(checkedPercent);
        }

        if (this.percent != checkedPercent) {
            this.percent = checkedPercent;
            invalidate();
        }
    }

    public void setSmoothPercent(float percent) {
        getSmoothHandler().smoothTo(percent);
    }

    public void setSmoothPercent(float percent, long animationDuration) {
        getSmoothHandler().smoothTo(percent, animationDuration);
    }

    private SmoothPercentHandler getSmoothHandler() {
        if (smoothHandler == null) {
            smoothHandler = new SmoothPercentHandler(new WeakReference<PercentAware>(this));
        }

        return smoothHandler;
    }

    @Override
    public float getPercent() {
        return percent;
    }

    /**
     * 设置开始颜色
     */
    public void setStartColor(int startColor) {
        // The start colour feeds the deltas, the sweep's first slot and the start cap paint, so
        // all are refreshed together.
        if (this.startColor != startColor) {
            this.startColor = startColor;
            computeColorDeltas();
            gradientColors[0] = this.startColor;
            startPaint.setColor(this.startColor);
            endpointColors[0] = startColor;
            invalidate();
        }
    }

    public int getStartColor() {
        return startColor;
    }

    public void setEndColor(int endColor) {
        if (this.endColor != endColor) {
            this.endColor = endColor;
            computeColorDeltas();
            endpointColors[1] = endColor;
            invalidate();
        }
    }

    public int getEndColor() {
        return endColor;
    }

    public void setDefaultColor(int defaultColor) {
        // Both default sweep slots and both empty-ring colours change together.
        if (this.defaultColor != defaultColor) {
            this.defaultColor = defaultColor;
            gradientColors[2] = this.defaultColor;
            gradientColors[3] = this.defaultColor;
            defaultColors[0] = this.defaultColor;
            defaultColors[1] = this.defaultColor;
            invalidate();
        }
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            arcPaint.setStrokeWidth(strokeWidth);
            // Relayout reruns onMeasure, which rebuilds the cap box for the new width.
            requestLayout();
        }
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    private void updateIndicatorColor(float progress) {
        // Linear blend per channel: start red 0x20, end 0x40 and progress 0.5 give 0x20 + 0x20 *
        // 0.5 = 0x30.
        int r = (int) (startRed + redDelta * progress);
        int g = (int) (startGreen + greenDelta * progress);
        int b = (int) (startBlue + blueDelta * progress);

        // Addition binds tighter than |, so channels are summed and then made opaque; with each in
        // 0..255 this equals OR-ing them.
        currentColor = 0xff000000 | (r << 16) + (g << 8) + b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A strokeWidth square centred on the top edge where the ring crosses 12 o'clock; it lines
        // up only when height equals width.
        arcBounds.left = getMeasuredWidth() / 2 - strokeWidth / 2;
        arcBounds.top = 0f;
        arcBounds.right = getMeasuredWidth() / 2 + strokeWidth / 2;
        arcBounds.bottom = strokeWidth;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int saveCount = canvas.save();
        int xCenter = getMeasuredWidth() / 2;
        int yCenter = getMeasuredHeight() / 2;
        int size = getMeasuredWidth() / 2 - strokeWidth / 2;

        float localPercent = percent;

        // Values between 0.97 and 1 are drawn as 0.97, so the ring goes from 97% straight to full.
        if (localPercent > 0.97 && localPercent < 1) {
            localPercent = (float) 0.97;
        }

        int[] colors;
        float[] positions;

        // 第一条创建背景圆线结束角圆角遮盖
        canvas.save();
        // Moves the sweep's zero angle from 3 o'clock to 12 o'clock.
        canvas.rotate(-90f, xCenter, yCenter);

        // With 0.5 the sweep blends from startColor at the top to the midway colour at the bottom,
        // then switches to defaultColor.
        if (localPercent < 1f && localPercent > 0) {
            updateIndicatorColor(localPercent);
            gradientColors[1] = currentColor;
            colors = gradientColors;
            gradientPositions[1] = localPercent;
            gradientPositions[2] = localPercent;
            positions = gradientPositions;
        } else if (localPercent == 1) {
            colors = new int[]{endColor, startColor, startColor};
            positions = new float[]{0f, 0.2f, 1f};
        } else {
            colors = defaultColors;
            positions = defaultPositions;
        }

        // Rebuilt each frame because colours and positions follow percent.
        SweepGradient sg = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, colors, positions);
        arcPaint.setShader(sg);
        canvas.drawCircle(xCenter, yCenter, size, arcPaint);
        canvas.restore();

        // 绘制进度两端的圆角
        if (localPercent > 0) {
            // 画指示点
            if (localPercent < 1) {
                canvas.save();
                indicatorPaint.setColor(currentColor);
                // Turns the cap box to the progress end: 0.5 gives floor(180) - 1 = 179 degrees;
                // the right half-disc rounds the leading end in currentColor.
                canvas.rotate((int) Math.floor(360f * localPercent) - 1, xCenter, yCenter);
                canvas.drawArc(arcBounds, -90f, 180f, true, indicatorPaint);
                canvas.restore();
            }
            // 起点的半圆角
            canvas.save();
            // Unrotated left half-disc in startColor rounds the starting end at the top.
            canvas.drawArc(arcBounds, 90f, 180f, true, startPaint);
            canvas.restore();
            // At full progress the leading cap uses startColor, matching the solid start of the
            // ring.
            if (localPercent >= 1) {
                // 绘制指示点
                canvas.save();
                indicatorPaint.setColor(startColor);

                canvas.rotate((int) Math.floor(360f * localPercent) - 1, xCenter, yCenter);
                canvas.drawArc(arcBounds, -90f, 180f, true, indicatorPaint);

                canvas.restore();
            }
        }

        // Undoes the rotation and every nested save in one step.
        canvas.restoreToCount(saveCount);
    }
}
