// Stand-in for MPAndroidChart's x labels (library not served): keeps their text size and colour.
package com.github.mikephil.charting.e;

import android.graphics.Color;

public class o {
    public float textSize = 10f;
    public int textColor = Color.DKGRAY;

    public void a(float textSize) {
        this.textSize = textSize;
    }

    public void a(int textColor) {
        this.textColor = textColor;
    }
}
