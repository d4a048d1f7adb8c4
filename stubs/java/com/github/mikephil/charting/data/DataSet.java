// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps the (obfuscated) member names the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    boolean drawValues = true;
    int color = Color.rgb(140, 234, 255);

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** setDrawValues */
    public void a(boolean draw) {
        drawValues = draw;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    /** setColor */
    public void c(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
