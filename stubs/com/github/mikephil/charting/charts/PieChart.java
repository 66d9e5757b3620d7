// Stand-in for MPAndroidChart's PieChart (library not served): draws the slices of its data in their
// colours, with the slice names as a legend at the right; the style settings are not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.a.n;
import com.github.mikephil.charting.e.a;

import java.util.List;

public class PieChart extends Chart {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private n data;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(n data) {
        this.data = data;
        invalidate();
    }

    public void setHoleColorTransparent(boolean transparent) {
    }

    public void setDrawXValues(boolean draw) {
    }

    public void setDrawCenterText(boolean draw) {
    }

    /**
     * This stub never draws or uses the hole, centre text, slice labels, percent values or touch
     * rotation set here; the library's PieChart draws a hole and allows spinning by default.
     */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean percent) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /** Animates in x and y over the given milliseconds: drawn at once here. */
    public void a(int durationX, int durationY) {
    }

    private int colorOf(int k) {
        List<Integer> colors = data.set.colors;
        return colors != null && !colors.isEmpty() ? colors.get(k % colors.size()) : a.e[k % a.e.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        List<l> entries = data.set.entries;
        float total = 0;
        for (l entry : entries) {
            total += entry.value;
        }
        float size = Math.min(getWidth() * 0.6f, getHeight()) * 0.9f;
        float top = (getHeight() - size) / 2;
        RectF oval = new RectF(getPaddingLeft(), top, getPaddingLeft() + size, top + size);
        paint.setStyle(Paint.Style.FILL);
        float start = -90;
        if (total > 0) {
            for (int k = 0; k < entries.size(); k++) {
                float sweep = entries.get(k).value / total * 360;
                paint.setColor(colorOf(k));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }
        paint.setTextSize(legend.textSize * density);
        float x = oval.right + 12 * density;
        float y = getHeight() / 2f - (data.xVals.size() - 1) * paint.getTextSize();
        for (int k = 0; k < data.xVals.size(); k++) {
            paint.setColor(colorOf(k));
            canvas.drawRect(x, y - paint.getTextSize() * 0.8f, x + paint.getTextSize() * 0.8f, y, paint);
            paint.setColor(legend.textColor);
            canvas.drawText(String.valueOf(data.xVals.get(k)), x + paint.getTextSize() * 1.3f, y, paint);
            y += paint.getTextSize() * 2;
        }
    }
}
