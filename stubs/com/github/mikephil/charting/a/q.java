// Stand-in for MPAndroidChart's radar data set (library not served): the values, label, colour and
// whether the polygon is filled.
package com.github.mikephil.charting.a;

import android.graphics.Color;

import java.util.List;

public class q {
    public final List<l> entries;
    public final String label;
    public int color = Color.BLUE;
    public boolean filled;

    public q(List<l> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void c(int color) {
        this.color = color;
    }

    public void a(boolean filled) {
        this.filled = filled;
    }

    /** Line width: style only, not kept. */
    public void a(float lineWidth) {
    }
}
