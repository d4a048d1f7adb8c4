/*
 * Draws a ring-shaped progress indicator. A full grey circle forms the track, and an arc over it
 * starts at twelve o'clock and is sized by progress/max. An optional centred "used / total" label
 * shows the values in megabytes. The setters store size, colours and limits, but only setProgress
 * requests a redraw, so the other changes appear on the next draw.
 */
package com.gartetro.yoga.meditation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.text.DecimalFormat;

public class CircleProgressBar extends View {

    /**
     * 圆的宽度
     */
    private int ringWidth;
    /**
     * 外圆环的颜色
     */
    private int ringColor;
    /**
     * 进度的颜色
     */
    private int progressColor;
    /**
     * 当前进度
     */
    private long progress = 0;
    /**
     * Upper bound for progress; 100 by default, so plain percentages work without calling setMax.
     */
    private long max = 100;
    /**
     * 中间进度文字的颜色
     */
    private int textColor;
    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 是否显示中间的进度
     */
    private boolean showText = false;
    /**
     * 中间进度的字符串
     */
    private String progressText;

    private final Context context;
    private final Paint paint;
    private final Resources resources;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        resources = context.getResources();
        paint.setAntiAlias(true);

        ringWidth = dpToPx(context, 3);
        ringColor = Color.parseColor("#D0CDD2");
        progressColor = Color.WHITE;
        textColor = Color.WHITE;
        textSize = spToPx(context, 12);
    }

    /**
     * A negative max becomes 0, and a current progress above the new max is pulled down to it, so
     * progress never exceeds max; no redraw is requested here.
     */
    public synchronized void setMax(long max) {
        if (max < 0) {
            max = 0;
        }
        if (this.progress > max) {
            this.progress = max;
        }
        this.max = max;
    }

    public synchronized long getMax() {
        return max;
    }

    /**
     * Values outside 0..max are dropped silently rather than clamped, so raise max before setting
     * a larger progress.
     */
    public synchronized void setProgress(long progress) {
        if (progress >= 0 && progress <= this.max) {
            this.progress = progress;
            invalidate();
        }
    }

    public synchronized long getProgress() {
        return this.progress;
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the view's
     * Resources; the same holds for the other colour setters.
     */
    public void setRingColor(int resId) {
        this.ringColor = resources.getColor(resId);
    }

    public void setProgressColor(int resId) {
        this.progressColor = resources.getColor(resId);
    }

    public void setTextColor(int resId) {
        this.textColor = resources.getColor(resId);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setRingWidthDip(int ringWidthDip) {
        this.ringWidth = dpToPx(context, ringWidthDip);
    }

    public void setIsShowText(boolean showText) {
        this.showText = showText;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is read, and the ring is centred at (width/2, width/2), so the view is
        // expected to be square. The radius backs off by half the stroke so the stroke stays
        // inside the bounds: for example, width 200 and a ring of 8 px give centre 100 and radius
        // 96, so the stroke spans 92 to 100.
        int center = getWidth() / 2;
        int radius = center - (ringWidth / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        paint.setStrokeWidth(ringWidth);

        canvas.drawCircle(center, center, radius, paint);

        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        paint.setColor(progressColor);
        // The arc starts at -90 degrees (the top) and sweeps clockwise by the completed fraction;
        // for example, progress 25 of max 100 gives a 90 degree arc.
        canvas.drawArc(oval, -90, ((float) progress) / max * 360, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        progressText = formatMb(progress) + " / " + formatMb(max);
        float textSizeWidth = paint.measureText(this.progressText);

        if (showText) {
            // Subtracting half the measured width centres the text horizontally, and adding half
            // the text size to the baseline roughly centres it vertically.
            canvas.drawText(progressText, center - textSizeWidth / 2, center + textSize / 2, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Treats the value as bytes and prints mebibytes with one decimal and an "M" suffix; for
     * example, 1572864 gives "1.5M", and zero or a negative value gives "0M".
     */
    private String formatMb(long mb) {
        StringBuilder buf = new StringBuilder();
        if (mb <= 0) {
            buf.append("0");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            float mbValue = mb / (1024.0f * 1024.0f);
            buf.append(decimalFormat.format(mbValue));
        }
        buf.append("M");
        return buf.toString();
    }

    private static int dpToPx(Context context, final float dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3dp at density
        // 2.5 gives 7.5 + 0.5, which casts to 8.
        return (int) (dip * metrics.density + 0.5f);
    }

    public static int spToPx(Context context, final float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

}
