/*
 * Draws a progress ring with a gap at the bottom: a thin background arc of fullAngle degrees from
 * startAngle, a thicker rounded arc over it sized by progress/max, and a text label. setProgress
 * clamps the value and animates it up from zero over one second. Each animation frame writes
 * progress and redraws. onDraw reports the integer progress to the ProgressCallback whenever it
 * changes between frames. The paint setters rebuild the paints from the stored fields, so those
 * fields hold the current style.
 */
package com.gartetro.keep.commonui.uilib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.R;

public class BottomGapCircleProgress extends View {
    private int max = 100;
    private float progress = 0;

    private Paint progressPaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint textPaint = new Paint();
    private boolean reverse = false;
    /**
     * Angles run clockwise from 3 o'clock. Starting at 120° and sweeping 300° ends at 60°, leaving
     * a 60° gap centred on 90°, the bottom of the view.
     */
    private float startAngle = 120.0f;
    private float fullAngle = 300.0f;

    private int arcWidth;
    private int bgWidth;
    private int arcColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private String showText;
    private RectF arcRect;
    private Typeface rankTypeface;
    private ProgressCallback callback;


    public BottomGapCircleProgress(Context context) {
        this(context, null);
    }

    public BottomGapCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BottomGapCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted with dpToPx, so at density 2.0 the ring stroke is 6 px and the background
        // stroke is 2 px.
        arcWidth = dpToPx(context, 3);
        bgWidth = dpToPx(context, 1);
        arcColor = ResourceUtils.getColor(R.color.white_10);
        progressColor = ResourceUtils.getColor(R.color.light_green);
        textColor = ResourceUtils.getColor(R.color.white);
        // Paint.setTextSize takes pixels, so this value and setTextSize's argument are raw px, not
        // sp.
        textSize = 15;
        initTextPaint();
        initArcPaints();
    }


    private void initArcPaints() {
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);

        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(arcColor);
        bgPaint.setStrokeWidth(bgWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setAntiAlias(true);
    }

    private void initTextPaint() {
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(0);
        textPaint.setTextSize(textSize);
        // rankTypeface is null at construction, and a null typeface gives the paint its default
        // typeface.
        textPaint.setTypeface(rankTypeface);
        textPaint.setAntiAlias(true);
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            max = 0;
        }
        // Lowering max also pulls progress down to it; a negative max is stored as 0.
        if (progress > max) {
            progress = max;
        }
        this.max = max;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setProgress(float progress) {
        // The range is fixed at 0–100 whatever max is, so with max 200 a value of 150 is stored as
        // 100 and fills half the sweep.
        if (progress <= 0) {
            this.progress = 0;
        } else if (progress >= 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        animateProgress(this.progress);
        invalidate();
    }


    private void animateProgress(float progress) {

        // Every call starts a new animator from 0, so the arc always grows from empty; an animator
        // still running from an earlier call also keeps writing progress until it ends.
        ValueAnimator animator = ValueAnimator.ofFloat(0, progress);
        animator.addUpdateListener(animation -> onAnimationUpdate(animation));
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // The field is overwritten each frame, so getProgress returns the animated value, not the
        // target, until the animation ends.
        this.progress = (float) animation.getAnimatedValue();
        postInvalidate();
    }

    public synchronized float getProgress() {
        return progress;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        initTextPaint();
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
        initArcPaints();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        initArcPaints();
    }

    public void setProgressBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
        initArcPaints();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        initTextPaint();
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setRankTypeface(Typeface rankTypeface) {
        this.rankTypeface = rankTypeface;
        initTextPaint();
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setRankTypefacePath(Context context, String path) {
        rankTypeface = Typeface.createFromAsset(context.getAssets(), path);
        initTextPaint();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setFullAngle(float fullAngle) {
        this.fullAngle = fullAngle;
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        initArcPaints();
        invalidate();
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidate();
    }

    int lastReportedProgress = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        // centerY equals centerX, so the ring is laid out as if the view were square. The radius
        // is inset by half the stroke so the stroke stays inside: width 100 and arcWidth 6 give
        // centre 50, radius 47 and a rect from 3 to 97.
        int centerY = centerX;
        int radius = centerX - arcWidth / 2;
        // The rect is built only on the first draw, so later changes to the view size or to
        // arcWidth do not move it.
        if (arcRect == null) {
            arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }
        canvas.drawArc(arcRect, startAngle, fullAngle, false, bgPaint);
        // Sweep example: progress 50, max 100 and fullAngle 300 give 150°; reverse makes it −150°,
        // which draws counter-clockwise from startAngle.
        canvas.drawArc(arcRect, startAngle, (reverse ? -1 : 1) * fullAngle * progress / max, false, progressPaint);

        // Comparing truncated values makes the callback fire once per whole step: frames at 41.2
        // and 41.8 report 41 only once.
        if (lastReportedProgress != (int) progress && callback != null) {
            callback.onProgress((int) progress);
        }
        lastReportedProgress = (int) progress;

        String showTextTmp = showText != null ? showText : "";

        // 计算文本位置
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int startX = (int) ((arcRect.right + arcRect.left) / 2f - textPaint.measureText(showTextTmp) / 2);
        // Places the baseline so the glyph box is centred vertically. With rect top 3, bottom 97,
        // font top −16 and bottom 4, the baseline is (100 − 4 + 16) / 2 = 56.
        int startY = (int) ((arcRect.bottom + arcRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2f);

        canvas.drawText(showTextTmp, startX, startY, textPaint);
    }

    private static int dpToPx(Context context, float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5
        // + 0.5 = 2 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface ProgressCallback {
        /**
         * Called from onDraw with the truncated progress, once for each change in its whole value.
         */
        void onProgress(int progress);
    }
}
