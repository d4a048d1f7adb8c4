/*
 * Horizontal ruler with fixed spacing. Every index divisible by the inherited scaleCount gets a
 * big tick and its plain number, and all others get small ticks. Ticks outside the visible scroll
 * window plus edgeOffset are skipped.
 */
package com.gartetro.keep.commonui.widget.rulers.CustomRulers;

import android.content.Context;
import android.graphics.Canvas;

import com.gartetro.keep.commonui.widget.rulers.InnerRulers.HorizontalRuler;
import com.gartetro.keep.commonui.widget.rulers.InnerRulers.OuterRuler;

public class ActionTrainingNumberRuler extends HorizontalRuler {
    public ActionTrainingNumberRuler(Context context, OuterRuler outerRuler) {
        super(context, outerRuler);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    private void drawScale(Canvas canvas) {
        float xoffset;
        for (int i = parentRuler.getMinScale(); i <= parentRuler.getMaxScale(); i++) {
            xoffset = (i - parentRuler.getMinScale()) * parentRuler.getInterval();
            if (xoffset > getScrollX() - edgeOffset
                    && xoffset < getScrollX() + canvas.getWidth() + edgeOffset) {
                // scaleCount is not set in this class, so its value comes from HorizontalRuler;
                // with 5, indexes 0, 5 and 10 get big ticks.
                if (i % scaleCount == 0) {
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

    private void drawLabel(Canvas canvas, int lineNumber, float x) {
        // Unlike the other rulers, index 0 shows "0" rather than ∞, and it is only enlarged by 15
        // dp, with no extra head margin.
        String text = lineNumber + "";

        float xLabel;
        if (lineNumber <= 0) {
            xLabel = parentRuler.getTextSize() + dpToPx(getContext(), 15);
        } else {
            xLabel = parentRuler.getTextSize();
        }
        this.textPaint.setTextSize(xLabel);
        canvas.drawText(text, x, parentRuler.getTextMarginHead(), this.textPaint);
    }

    /**
     * Rounds to the nearest pixel; a null context gives 0.
     */
    private int dpToPx(Context context, final float dp) {
        if (context == null) {
            return 0;
        }

        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
