// Stand-in for MPAndroidChart's pie data set (library not served): the slices' values and colours.
package com.github.mikephil.charting.a;

import java.util.List;

public class o {
    public final List<l> entries;
    public List<Integer> colors;

    public o(List<l> entries, String label) {
        this.entries = entries;
    }

    /** Space between slices: style only, not kept. */
    public void a(float sliceSpace) {
    }

    public void a(List<Integer> colors) {
        this.colors = colors;
    }
}
