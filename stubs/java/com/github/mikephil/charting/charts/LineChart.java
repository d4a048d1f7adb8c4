// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps MPAndroidChart's own names for the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    /** A line through the entries in their order, with a dot on each. */
    @Override
    protected void drawData(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(2f * density);
            Entry last = null;
            for (Entry e : set.getEntries()) {
                if (last != null) {
                    canvas.drawLine(xToPx(last.getX()), yToPx(last.getY()), xToPx(e.getX()), yToPx(e.getY()), paint);
                }
                canvas.drawCircle(xToPx(e.getX()), yToPx(e.getY()), 3f * density, paint);
                last = e;
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
