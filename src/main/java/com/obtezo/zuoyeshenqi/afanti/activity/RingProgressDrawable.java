/*
 * Draws a square badge size pixels wide, with the stroke width converted from dp by screen
 * density. Each setter stores its value and calls invalidateSelf so the next draw shows it. Alpha
 * and colour filters are ignored, and the drawable always reports itself as translucent.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Countdown ring: a filled disc, a ring track, an arc for the remaining progress (1 full, 0 empty)
 * and the number left in the middle. CountdownActivity animates "progress" and "showNumber" by reflection, so the class and its setters are public.
 */
public class RingProgressDrawable extends Drawable {
    /**
     * Side length in pixels; used for both intrinsic dimensions and all drawing coordinates.
     */
    private final int size;
    private final float ringWidth;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Starts full, so a fresh ring shows a complete arc before any animation runs.
     */
    private float progress = 1;
    private int showNumber;

    RingProgressDrawable(Context context, int size, int fillColor, int trackColor, int progressColor,
                         int ringWidthDp, int textColor) {
        this.size = size;
        // Converts dp to pixels: 4 dp at density 2.0 gives 8 px.
        this.ringWidth = ringWidthDp * context.getResources().getDisplayMetrics().density;
        fillPaint.setColor(fillColor);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text is half the badge height, for example 40 px on an 80 px badge.
        textPaint.setTextSize(size / 2f);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float half = size / 2f;
        // A stroke is centred on the oval's edge, so insetting by half the width keeps the whole
        // ring inside 0..size; for size 80 and width 8 the rect runs from 4 to 76.
        ringRect.set(ringWidth / 2, ringWidth / 2, size - ringWidth / 2, size - ringWidth / 2);
        // The disc's radius stops at the ring's inner edge: 40 minus 8 gives 32 with the same
        // numbers.
        canvas.drawCircle(half, half, half - ringWidth, fillPaint);
        canvas.drawOval(ringRect, trackPaint);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 0.25 gives a 90 degree
        // arc, and 0 draws nothing.
        canvas.drawArc(ringRect, -90, 360 * progress, false, progressPaint);
        // Ascent is negative and larger than descent, so subtracting half their sum moves the
        // baseline below the centre and puts the glyphs' middle on the centre line.
        canvas.drawText(String.valueOf(showNumber), half, half - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the disc are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
