// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps the (obfuscated) member names the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean granularityEnabled;
    float granularity = 1f;
    int labelCount = 6;
    boolean customMinimum;
    boolean customMaximum;
    float axisMinimum;
    float axisMaximum;
    IAxisValueFormatter valueFormatter;
    final List<LimitLine> limitLines = new ArrayList<>();

    /** setDrawGridLines */
    public void a(boolean draw) {
        drawGridLines = draw;
    }

    /** setDrawAxisLine */
    public void b(boolean draw) {
        drawAxisLine = draw;
    }

    /** setGranularityEnabled */
    public void d(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** setGranularity */
    public void a(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    /** setLabelCount */
    public void b(int count) {
        labelCount = count;
    }

    /** setAxisMinimum */
    public void b(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    /** setAxisMaximum */
    public void c(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** getAxisMaximum */
    public float s() {
        return axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** setValueFormatter */
    public void a(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** addLimitLine */
    public void a(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Fits the range to the data where no bound was set; an empty range gets a span of 1. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) {
            axisMinimum = dataMin;
        }
        if (!customMaximum) {
            axisMaximum = dataMax;
        }
        if (axisMaximum <= axisMinimum) {
            axisMaximum = axisMinimum + 1f;
        }
    }

    public String label(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }
}
