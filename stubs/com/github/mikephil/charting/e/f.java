// Stand-in for MPAndroidChart's legend forms (library not served).
package com.github.mikephil.charting.e;

public enum f {
    LINE
}
