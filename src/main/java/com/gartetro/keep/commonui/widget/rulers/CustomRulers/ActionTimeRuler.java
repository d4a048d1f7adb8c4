/*
 * Horizontal ruler with the same drawing loop as the other rulers. Tick count is 6 up to index 60,
 * 10 up to 160 and 12 beyond, and labels read as minutes with ' and then hours with h. Each index
 * first sets the shared count on the parent ruler, then is positioned one interval apart and drawn
 * only near the visible scroll window.
 */
package com.gartetro.keep.commonui.widget.rulers.CustomRulers;

import android.content.Context;
import android.graphics.Canvas;

import com.gartetro.keep.commonui.widget.rulers.InnerRulers.HorizontalRuler;
import com.gartetro.keep.commonui.widget.rulers.InnerRulers.OuterRuler;

public class ActionTimeRuler extends HorizontalRuler {
    public ActionTimeRuler(Context context, OuterRuler outerRuler) {
        super(context, outerRuler);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    private void drawScale(Canvas canvas) {
        int value;
        float xoffset;
        for (int i = parentRuler.getMinScale(); i <= parentRuler.getMaxScale(); i++) {
            setCountGradient(i);
            xoffset = (i - parentRuler.getMinScale()) * parentRuler.getInterval();
            if (xoffset > getScrollX() - edgeOffset
                    && xoffset < getScrollX() + canvas.getWidth() + edgeOffset) {
                //处理最后一个last Scale
                if (i > 160) {
                    value = i - 4;
                } else {
                    value = i;
                }

                // Example: index 120 has count 10, so it is a big tick labelled 10 + 60/2 = 40'.
                if (value % scaleCount == 0) {
                    //绘制大阶梯
                    canvas.drawLine(xoffset, 0, xoffset, parentRuler.getBigScaleLength(), bigScalePaint);
                    //绘制文本内容
                    drawLabel(canvas, i, xoffset);
                } else {
                    //绘制小阶梯
                    canvas.drawLine(xoffset, 0, xoffset, parentRuler.getSmallScaleLength(), smallScalePaint);
                }
            }
        }
    }

    private void setCountGradient(int i) {
        if (i <= 60) {
            //0-60尺码间距为6
            parentRuler.setCount(6);
        } else if (i > 60 && i <= 160) {
            //60-160尺码间距为10
            parentRuler.setCount(10);
        } else {
            //大于160尺码间距为12
            parentRuler.setCount(12);
        }
        scaleCount = parentRuler.getCount();
    }

    private void drawLabel(Canvas canvas, int lineNumber, float x) {
        String text = "";
        if (lineNumber <= 0) {
            //无限
            text = "∞";
        } else if (lineNumber > 0 && lineNumber <= 60) {
            // Integer division: index 60 shows 10' and index 30 would show 5'.
            text = String.valueOf(lineNumber / 6) + "\'";
        } else if (lineNumber > 60 && lineNumber < 160) {
            // Index 160 is excluded here and falls to the hour branch, showing 1 + 0 = 1h.
            text = String.valueOf(10 + (lineNumber - 60) / 2) + "\'";
        } else {
            // Example: index 172 shows 1 + 12/12 = 2h.
            text = String.valueOf(1 + (lineNumber - 160) / 12) + "h";
        }

        float xLabel;
        float mHeadMargin;
        // The ∞ label is drawn 15 dp larger and 2 dp lower than the others.
        if (lineNumber <= 0) {
            xLabel = parentRuler.getTextSize() + dpToPx(getContext(), 15);
            mHeadMargin = parentRuler.getTextMarginHead() + dpToPx(getContext(), 2);
        } else {
            xLabel = parentRuler.getTextSize();
            mHeadMargin = parentRuler.getTextMarginHead();
        }
        this.textPaint.setTextSize(xLabel);
        canvas.drawText(text, x, mHeadMargin, this.textPaint);
    }

    /**
     * Rounds to the nearest pixel; a null context gives 0, so the size is unchanged.
     */
    private int dpToPx(Context context, final float dp) {
        if (context == null) {
            return 0;
        }

        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
