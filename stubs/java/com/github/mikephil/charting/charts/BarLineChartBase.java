// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps MPAndroidChart's own names for the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * This axis is never calculated or drawn in this stub; MPAndroidChart draws the right axis
     * unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    /**
     * Used as pixels in drawChart, whereas MPAndroidChart reads this offset as dp.
     */
    private float minOffset = 15f;
    private float extraTopOffset;
    private float extraBottomOffset;
    /** The area the data is drawn in, set before drawData. */
    protected final RectF content = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setMinOffset(float offset) {
        minOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /** The axes follow the data where the app set no bounds: x from 0 past the last entry, y from the lowest to the highest value. */
    @Override
    protected void onDataSet() {
        if (data != null) {
            // MPAndroidChart fits x to the lowest and highest entry and does not force 0 into the
            // y range; this stub starts x at 0, pads it by 1 and pulls y down to 0.
            xAxis.calculate(0f, data.getXMax() + 1f);
            axisLeft.calculate(Math.min(0f, data.getYMin()), data.getYMax());
        }
    }

    protected float xToPx(float x) {
        float min = xAxis.getAxisMinimum();
        return content.left + (x - min) / (xAxis.getAxisMaximum() - min) * content.width();
    }

    protected float yToPx(float y) {
        float min = axisLeft.getAxisMinimum();
        return content.bottom - (y - min) / (axisLeft.getAxisMaximum() - min) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float labelHeight = xAxis.isEnabled() ? sp(xAxis.getTextSize()) * 1.5f : 0f;
        content.set(minOffset, minOffset + extraTopOffset * density, getWidth() - minOffset,
                getHeight() - minOffset - extraBottomOffset * density - labelHeight);
        paint.setStyle(Paint.Style.STROKE);
        // Limit line labels are not drawn here, while MPAndroidChart draws them.
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setPathEffect(line.getDash() != null ? new DashPathEffect(line.getDash(), 0f) : null);
            float y = yToPx(line.getLimit());
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        paint.setPathEffect(null);
        drawData(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(sp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int x = (int) Math.ceil(xAxis.getAxisMinimum()); x < xAxis.getAxisMaximum(); x++) {
                String label = xAxis.label(x);
                if (label != null && !label.isEmpty()) {
                    canvas.drawText(label, xToPx(x + 0.5f), getHeight() - minOffset, paint);
                }
            }
        }
        if (axisLeft.isEnabled() && axisLeft.getLabelCount() > 1) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(sp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            float step = (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) / (axisLeft.getLabelCount() - 1);
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                float value = axisLeft.getAxisMinimum() + i * step;
                canvas.drawText(axisLeft.label(value), content.left, yToPx(value) - 4f, paint);
            }
        }
    }

    protected abstract void drawData(Canvas canvas);
}
