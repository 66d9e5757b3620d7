// Stand-in for MPAndroidChart's colour template (library not served): one palette of colours.
package com.github.mikephil.charting.e;

public class a {
    public static final int[] e = {0xFF4FC3F7, 0xFFFFB74D, 0xFF81C784, 0xFFE57373, 0xFFBA68C8, 0xFFFFF176};
}
