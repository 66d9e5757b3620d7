// Stand-in for MPAndroidChart's legend (library not served): keeps its text colour and size; the other
// settings are style only and not kept.
package com.github.mikephil.charting.e;

import android.graphics.Color;

public class d {
    public int textColor = Color.DKGRAY;
    public float textSize = 11f;

    /**
     * This stub ignores the legend position and form, and PieChart always draws the legend at the
     * right.
     */
    public void a(g position) {
    }

    public void a(f form) {
    }

    public void g(float textSize) {
        this.textSize = textSize;
    }

    public void a(int textColor) {
        this.textColor = textColor;
    }

    /** Form size: style only. */
    public void a(float formSize) {
    }

    /** Entry spacing: style only. */
    public void b(float space) {
    }
}
