// Stand-in for MPAndroidChart's RadarChart (library not served): draws a web with one spoke per
// name and its data as a polygon (filled when the data set says so), the names at the spoke ends;
// the style settings other than the web colour are not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.a.p;
import com.github.mikephil.charting.e.o;
import com.github.mikephil.charting.e.q;

public class RadarChart extends Chart {
    private static final int RINGS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final o xLabels = new o();
    private final q yLabels = new q();
    private int webColor = Color.LTGRAY;
    private p data;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(p data) {
        this.data = data;
        invalidate();
    }

    public p getData() {
        return data;
    }

    public o getXLabels() {
        return xLabels;
    }

    public q getYLabels() {
        return yLabels;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setUnit(String unit) {
    }

    public void setDrawUnitsInChart(boolean draw) {
    }

    /**
     * This stub ignores web line widths, the inner web colour, alpha, value text colour, units and
     * y labels, and draws the whole web in one colour at density width; the library's RadarChart
     * uses each of them.
     */
    public void setWebLineWidth(float width) {
    }

    public void setValueTextColor(int color) {
    }

    public void setWebColorInner(int color) {
    }

    public void setWebLineWidthInner(float width) {
    }

    public void setWebAlpha(int alpha) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setDrawYLabels(boolean draw) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.xVals.isEmpty()) {
            return;
        }
        int spokes = data.xVals.size();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.7f;
        paint.setStrokeWidth(density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        for (int ring = 1; ring <= RINGS; ring++) {
            canvas.drawPath(polygon(cx, cy, radius * ring / RINGS, null, 0, spokes), paint);
        }
        for (int k = 0; k < spokes; k++) {
            canvas.drawLine(cx, cy, x(cx, radius, k, spokes), y(cy, radius, k, spokes), paint);
        }
        float max = 1;
        for (l entry : data.set.entries) {
            max = Math.max(max, entry.value);
        }
        Path shape = polygon(cx, cy, radius, data, max, spokes);
        paint.setColor(data.set.color);
        if (data.set.filled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(100);
            canvas.drawPath(shape, paint);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeWidth(2 * density);
        canvas.drawPath(shape, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xLabels.textColor);
        paint.setTextSize(xLabels.textSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < spokes; k++) {
            float r = radius + paint.getTextSize();
            canvas.drawText(String.valueOf(data.xVals.get(k)), x(cx, r, k, spokes),
                    y(cy, r, k, spokes) + paint.getTextSize() / 3, paint);
        }
    }

    /** The web ring at radius r, or (with data) the data's polygon scaled so max reaches r. */
    private Path polygon(float cx, float cy, float r, p data, float max, int spokes) {
        Path path = new Path();
        int count = data == null ? spokes : data.set.entries.size();
        for (int k = 0; k < count; k++) {
            int spoke = data == null ? k : data.set.entries.get(k).index;
            float pr = data == null ? r : r * data.set.entries.get(k).value / max;
            if (k == 0) {
                path.moveTo(x(cx, pr, spoke, spokes), y(cy, pr, spoke, spokes));
            } else {
                path.lineTo(x(cx, pr, spoke, spokes), y(cy, pr, spoke, spokes));
            }
        }
        path.close();
        return path;
    }

    private static float x(float cx, float r, int spoke, int spokes) {
        return cx + r * (float) Math.cos(Math.toRadians(-90 + 360.0 * spoke / spokes));
    }

    private static float y(float cy, float r, int spoke, int spokes) {
        return cy + r * (float) Math.sin(Math.toRadians(-90 + 360.0 * spoke / spokes));
    }
}
