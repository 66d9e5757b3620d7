// Stand-in for MPAndroidChart's radar data (library not served): the spoke names and the data set.
package com.github.mikephil.charting.a;

import java.util.List;

public class p {
    public final List<String> xVals;
    public final q set;

    public p(List<String> xVals, q set) {
        this.xVals = xVals;
        this.set = set;
    }
}
