/*
 * Draws a stroked rectangle just inside the view's bounds in one of four colours. Each public
 * method passes its colour to setFrameColor, which repaints the view, and the constructor calls
 * reset so the frame starts out white.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus frame over the camera preview: white while idle, yellow while focusing, green once focused
 * and red when focusing failed.
 */
public class FocusRectangle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp converted to pixels, for example 9 px at density 3.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        reset();
    }

    private void setFrameColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void showFocusing() {
        setFrameColor(Color.YELLOW);
    }

    public void showFocused() {
        setFrameColor(Color.GREEN);
    }

    public void showFocusFailed() {
        setFrameColor(Color.RED);
    }

    public void reset() {
        setFrameColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Android centres a stroke on the rectangle's edge, so the rectangle is inset by half the
        // stroke to keep it from being clipped; a 9 px stroke is inset 4.5 px on each side.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
