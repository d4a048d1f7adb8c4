/*
 * Horizontal ruler whose tick spacing changes as the index grows, with labels that map each index
 * to a displayed value in three linear pieces. onDraw draws the base ruler, then walks every index
 * from the parent ruler's min to max. Only ticks within edgeOffset of the visible scroll window
 * are drawn. setCountGradient writes the count into the shared parent ruler before each tick, so
 * scaleCount changes as the loop runs.
 */
package com.gartetro.keep.commonui.widget.rulers.CustomRulers;

import android.content.Context;
import android.graphics.Canvas;

import com.gartetro.keep.commonui.widget.rulers.InnerRulers.HorizontalRuler;
import com.gartetro.keep.commonui.widget.rulers.InnerRulers.OuterRuler;

public class ActionNumberRuler extends HorizontalRuler {
    public ActionNumberRuler(Context context, OuterRuler outerRuler) {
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
        // Ticks sit one interval apart from the min scale, e.g. min 0 and interval 20 put index 12
        // at x=240.
        for (int i = parentRuler.getMinScale(); i <= parentRuler.getMaxScale(); i++) {
            setCountGradient(i);
            xoffset = (i - parentRuler.getMinScale()) * parentRuler.getInterval();
            if (xoffset > getScrollX() - edgeOffset
                    && xoffset < getScrollX() + canvas.getWidth() + edgeOffset) {
                //处理最后一个last Scale
                if (i > 55) {
                    value = i - 5;
                } else {
                    value = i;
                }

                if (value % scaleCount == 0) {
                    //绘制大阶梯
                    canvas.drawLine(xoffset, 0, xoffset, parentRuler.getBigScaleLength(), bigScalePaint);
                    //绘制文本内容
                    drawLabel(canvas, i, xoffset);
                } else {
                    //绘制小阶梯
                    if (i > 0 && i < 5) {
                        // 跳过 前5个0-5的小阶梯
                        continue;
                    } else {
                        canvas.drawLine(xoffset, 0, xoffset, parentRuler.getSmallScaleLength(), smallScalePaint);
                    }

                }
            }
        }
    }

    /**
     * Both branches up to 55 set 5; because setCount writes to the parent ruler, its count after a
     * draw reflects the last index visited.
     */
    private void setCountGradient(int i) {
        if (i <= 10) {
            //0-10尺码间距为5
            parentRuler.setCount(5);
        } else if (i > 10 && i <= 55) {
            //11-55尺码间距为5
            parentRuler.setCount(5);
        } else {
            //大于55尺码间距为10
            parentRuler.setCount(10);
        }
        scaleCount = parentRuler.getCount();
    }

    /**
     * Index 0 or less shows ∞ and 1 to 10 shows the index. 11 to 55 shows 10 + 2·(i−10), e.g. 30
     * gives 50. Above 55 it shows 100 + 10·(i−55), e.g. 65 gives 200.
     */
    private void drawLabel(Canvas canvas, int lineNumber, float x) {
        String text = "";
        if (lineNumber <= 10) {
            if (lineNumber > 0) {
                text = String.valueOf(lineNumber);
            } else {
                //无限
                text = "∞";
            }
        } else if (lineNumber > 10 && lineNumber <= 55) {
            int externalLabel = lineNumber;
            externalLabel = externalLabel - 10;
            text = String.valueOf(10 + externalLabel * 2);
        } else {
            int externalLabel = lineNumber;
            externalLabel = externalLabel - 55;
            text = String.valueOf(100 + externalLabel * 10);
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
     * Rounds to the nearest pixel, e.g. 15 dp at density 2.0 gives 30 px; a null context yields 0,
     * leaving the base size.
     */
    private int dpToPx(Context context, final float dp) {
        if (context == null) {
            return 0;
        }

        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
