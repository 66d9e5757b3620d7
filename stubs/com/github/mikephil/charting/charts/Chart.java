// Stand-in for MPAndroidChart's chart base (library not served): a View with a legend; the settings
// that only style are not kept, and nothing is highlighted.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.e.b;
import com.github.mikephil.charting.e.d;

public abstract class Chart extends View {
    final d legend = new d();
    final float density;

    Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public d getLegend() {
        return legend;
    }

    /**
     * This stub ignores setDescription and setDrawYValues, while the library draws the description
     * text and the y values on the chart.
     */
    public void setDescription(String description) {
    }

    public void setDrawYValues(boolean draw) {
    }

    /** Highlights the given values: nothing is highlighted here. */
    public void a(b... highlights) {
    }
}
