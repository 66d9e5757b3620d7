// Stand-in for MPAndroidChart's pie data (library not served): the slice names and the data set.
package com.github.mikephil.charting.a;

import java.util.List;

public class n {
    public final List<String> xVals;
    public final o set;

    public n(List<String> xVals, o set) {
        this.xVals = xVals;
        this.set = set;
    }
}
