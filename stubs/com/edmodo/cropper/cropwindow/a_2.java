// Stand-in for the customised cropper's crop window drawer (cropper not served in this form): draws a
// white frame with its thirds guidelines around the given rectangle.
package com.edmodo.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class a_2 {
    private final float density;
    private Paint paint;

    public a_2(Context context, View view) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Sets up the paint. */
    public void a() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
    }

    public void a(float l, float t, float r, float b, Canvas canvas) {
        canvas.drawRect(l, t, r, b, paint);
        float w = (r - l) / 3;
        float h = (b - t) / 3;
        canvas.drawLine(l + w, t, l + w, b, paint);
        canvas.drawLine(l + 2 * w, t, l + 2 * w, b, paint);
        canvas.drawLine(l, t + h, r, t + h, paint);
        canvas.drawLine(l, t + 2 * h, r, t + 2 * h, paint);
    }
}
