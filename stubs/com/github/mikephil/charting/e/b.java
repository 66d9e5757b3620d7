// Stand-in for MPAndroidChart's highlight (library not served): the charts here highlight nothing.
package com.github.mikephil.charting.e;

public class b {
}
