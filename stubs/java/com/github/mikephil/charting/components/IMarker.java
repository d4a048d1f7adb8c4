// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps MPAndroidChart's own names for the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;

/** What the chart shows over a tapped entry. */
public interface IMarker {
    String text(Entry entry);
}
