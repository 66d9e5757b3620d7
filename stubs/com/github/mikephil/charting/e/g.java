// Stand-in for MPAndroidChart's legend positions (library not served); the legend is drawn at the right.
package com.github.mikephil.charting.e;

public enum g {
    RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER
}
