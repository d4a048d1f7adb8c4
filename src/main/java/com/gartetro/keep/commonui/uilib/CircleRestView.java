/*
 * Draws a circular progress indicator: a base ring or disc in roundColor, a centre number from
 * setCurrentText, and a progress arc or sector in roundProgressColor starting at the top. Colours,
 * sizes, max and both style flags are read once from the CircleProgressView attributes in the
 * constructor. setProgress and setCurrentText store a value and post a redraw. The number and the
 * arc are independent, so callers keep them in step.
 */
package com.gartetro.keep.commonui.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.gartetro.keep.common.utils.ViewUtils;
import com.gartetro.keep.commonui.R;

/**
 * 圆形进度条
 */
public class CircleRestView extends View {

    /**
     * One Paint serves the ring, the text and the arc in turn, so onDraw resets colour, width and
     * style before each layer.
     */
    private final Paint paint;

    // 圆环颜色
    private final int roundColor;

    // 圆环进度条颜色
    private int roundProgressColor;

    // 字体颜色
    private int textColor;

    // 字体大小
    private float textSize;

    // 圆环宽度
    private final float roundWidth;

    // 最大进度值
    private final int max;

    // 当前进度
    private int progress;

    // 是否显示中间的进度
    private final boolean textIsDisplayable;

    // 样式：空心圆，实心圆弧形，参考定义在Styleable.CircleProgressView
    private final int style;

    private RectF arcRect;

    private int currentText;

    /**
     * 0 draws the base as a stroked ring and 1 as a filled disc; any other value keeps the paint's
     * previous style.
     */
    private final int roundStyle;

    private boolean shortCountdown;


    public CircleRestView(Context context) {
        this(context, null);
    }

    public CircleRestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        arcRect = new RectF();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        roundColor = ta.getColor(R.styleable.CircleProgressView_roundColor, Color.RED);
        roundProgressColor = ta.getColor(R.styleable.CircleProgressView_roundProgressColor, Color.GREEN);
        textColor = ta.getColor(R.styleable.CircleProgressView_textColor, Color.GREEN);
        textSize = ta.getDimension(R.styleable.CircleProgressView_textSize, 15);
        roundWidth = ta.getDimension(R.styleable.CircleProgressView_roundWidth, 5);
        max = ta.getInteger(R.styleable.CircleProgressView_max, 100);
        textIsDisplayable = ta.getBoolean(R.styleable.CircleProgressView_textIsDisplayable, true);
        style = ta.getInt(R.styleable.CircleProgressView_style, 0);
        roundStyle = ta.getInt(R.styleable.CircleProgressView_roundStyle, 0);
        ta.recycle();
    }

    /**
     * Takes effect on the next draw; unlike setProgress it does not invalidate, and neither do the
     * text colour and size setters.
     */
    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2;
        float centreF = center;
        // Sizing uses the width only, so the view is meant to be square; width 200 and roundWidth
        // 10 give center 100 and radius 95, keeping the stroke inside the bounds.
        int radius = (int) (center - roundWidth / 2);
        paint.setColor(roundColor);
        if (roundStyle == 0) {
            paint.setStyle(Paint.Style.STROKE);
        } else if (roundStyle == 1) {
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centreF, centreF, radius, paint);
        // Filled glyphs at zero width so the ring width does not thicken them.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // Three-digit values switch to a fixed 50dp size; the baseline offset below still uses
        // textSize.
        if (currentText >= 100) {
            paint.setTextSize(ViewUtils.dpToPx(getContext(), 50));
        } else {
            paint.setTextSize(textSize);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int percent = currentText;

        // Density is truncated, so 2.75 counts as 2 and takes the 15 px lift; 3 or more takes 30
        // px.
        int i = (int) getContext().getResources().getDisplayMetrics().density;
        if (textIsDisplayable && i >= 3) {
            canvas.drawText(percent + "", centreF, centreF + textSize / 2 - 30, paint);
        } else if (textIsDisplayable) {
            canvas.drawText(percent + "", centreF, centreF + textSize / 2 - 15, paint);
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        arcRect.set(center - radius, center - radius, center + radius, center + radius);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Angle 270 is the top; integer maths floors the sweep, so progress 25 of max 100
                // gives 9000 / 100 = 90 degrees clockwise.
                canvas.drawArc(arcRect, 270, 360 * progress / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The filled style draws nothing at zero progress.
                if (progress != 0) {
                    canvas.drawArc(arcRect, 270, 360 * progress / max, true, paint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clamps into 0..max, so -5 becomes 0 and 150 with max 100 becomes 100; postInvalidate lets
     * this run off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getCurrentText() {
        return currentText;
    }

    /**
     * 设置中间显示的数字
     */
    public void setCurrentText(int currentText) {
        this.currentText = currentText;
        postInvalidate();
    }

    /**
     * 设置短倒计时
     */
    public void setShortcountdown(boolean shortCountdown) {
        this.shortCountdown = shortCountdown;
        postInvalidate();
    }
}
