// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps the (obfuscated) member names the app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
