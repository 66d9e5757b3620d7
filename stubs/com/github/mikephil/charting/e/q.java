// Stand-in for MPAndroidChart's y labels (library not served): the charts here draw no y labels, so
// the settings are not kept.
package com.github.mikephil.charting.e;

public class q {

    public void b(int labelCount) {
    }

    public void a(boolean startAtZero) {
    }
}
