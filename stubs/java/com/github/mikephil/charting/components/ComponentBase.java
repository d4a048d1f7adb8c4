// Stand-in for MPAndroidChart, which no registry serves: draws the bars, lines and limit lines it is
// given on a plain View; keeps the (obfuscated) member names the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    boolean enabled = true;
    int textColor = Color.BLACK;
    float textSize = 10f;
    float yOffset = 5f;

    /** setEnabled */
    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** setTextColor */
    public void d(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** setTextSize (sp) */
    public void g(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** setYOffset */
    public void f(float offset) {
        yOffset = offset;
    }
}
