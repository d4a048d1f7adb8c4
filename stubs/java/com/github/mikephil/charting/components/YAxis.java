// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps the (obfuscated) member names the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;

    /** setPosition */
    public void a(YAxisLabelPosition position) {
        labelPosition = position;
    }
}
