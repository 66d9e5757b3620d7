// Stand-in for MPAndroidChart's chart entry (library not served): a value at an x index.
package com.github.mikephil.charting.a;

public class l {
    public final float value;
    public final int index;

    public l(float value, int index) {
        this.value = value;
        this.index = index;
    }
}
