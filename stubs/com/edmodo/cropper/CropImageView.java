// Stand-in for the customised cropper's CropImageView (the served cropper 1.0.1 lacks these members):
// draws the bitmap fitted into the view and its crop regions (a.a) as coloured frames that can be
// dragged (inside: move; near an edge or corner: resize). Used alone it holds one white crop window;
// once a caller adds regions (a, b) or sets a remove callback, it holds just the caller's regions.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.a.a;
import com.edmodo.cropper.a.h;
import com.edmodo.cropper.a.i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This stub is a plain View that draws and handles touches itself, unlike the edmodo cropper's
 * CropImageView, which is a FrameLayout holding an ImageView and a separate crop overlay view.
 */
public class CropImageView extends View {
    /** Smallest side of a region, as a fraction of the image. */
    private static final float MIN_SIZE = 0.05f;

    private final List<a> regions = new ArrayList<>();
    private final RectF imageRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap bitmap;
    private int angle;
    private boolean fixedAspectRatio;
    private boolean callerRegions;
    private h coordinateCallback;
    private i removeCallback;
    private a dragged;
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(2 * density);
        resetWindow();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
        placeImage();
    }

    /**
     * In this stub a fixed ratio is always square in image pixels, and there is no setAspectRatio;
     * the library's view keeps the ratio given to setAspectRatio, which is 1:1 by default.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
        placeImage();
    }

    public void setmInitCoordinate(h callback) {
        coordinateCallback = callback;
    }

    public void setOnRemoveCroper(i callback) {
        removeCallback = callback;
        useCallerRegions();
    }

    /** Adds a region. */
    public void a(a region) {
        useCallerRegions();
        regions.add(region);
        invalidate();
    }

    /** Sets the initial region, in place of any others. */
    public void b(a region) {
        useCallerRegions();
        regions.clear();
        regions.add(region);
        invalidate();
    }

    /** Removes the regions with this id and tells the remove callback. */
    public void b(int id) {
        boolean removed = false;
        for (Iterator<a> it = regions.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
                removed = true;
            }
        }
        if (removed && removeCallback != null) {
            removeCallback.a(id);
        }
        invalidate();
    }

    /** The image cut to the region with this id; the whole image when there is no such region. */
    public Bitmap c(int id) {
        for (a region : regions) {
            if (region.id == id) {
                return crop(region);
            }
        }
        return bitmap;
    }

    public Bitmap getCroppedImage() {
        return regions.isEmpty() ? bitmap : crop(regions.get(0));
    }

    /** The first region's corners in the view: left, top, right, bottom. */
    public float[] getCoordinate() {
        if (regions.isEmpty()) {
            return new float[4];
        }
        RectF frame = frameOf(regions.get(0));
        return new float[]{frame.left, frame.top, frame.right, frame.bottom};
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        angle = (angle + degrees) % 360;
        resetWindow();
        placeImage();
    }

    /** Rotates, as rotateImage. */
    public void d(int degrees) {
        rotateImage(degrees);
    }

    private void useCallerRegions() {
        if (!callerRegions) {
            callerRegions = true;
            regions.clear();
        }
    }

    /** Alone, the view holds one white window 10% in from each side (a centred square when the ratio is fixed). */
    private void resetWindow() {
        if (callerRegions) {
            return;
        }
        regions.clear();
        a window = new a(0, Color.WHITE, 0.1f, 0.1f, 0.1f, 0.1f);
        if (fixedAspectRatio && bitmap != null) {
            float side = 0.8f * Math.min(bitmap.getWidth(), bitmap.getHeight());
            window.left = window.right = (1 - side / bitmap.getWidth()) / 2;
            window.top = window.bottom = (1 - side / bitmap.getHeight()) / 2;
        }
        regions.add(window);
    }

    /** Fits the image into the view and reports the first region to the coordinate callback. */
    private void placeImage() {
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                    (getWidth() + width) / 2, (getHeight() + height) / 2);
            if (coordinateCallback != null && !regions.isEmpty()) {
                float[] corners = getCoordinate();
                Rect rect = new Rect();
                imageRect.round(rect);
                coordinateCallback.a(angle, rect, corners[0], corners[1], corners[2], corners[3]);
            }
        }
        invalidate();
    }

    private RectF frameOf(a region) {
        float width = imageRect.width();
        float height = imageRect.height();
        return new RectF(imageRect.left + region.left * width, imageRect.top + region.top * height,
                imageRect.right - region.right * width, imageRect.bottom - region.bottom * height);
    }

    private Bitmap crop(a region) {
        if (bitmap == null) {
            return null;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int x = Math.max(0, Math.min(bw - 1, Math.round(region.left * bw)));
        int y = Math.max(0, Math.min(bh - 1, Math.round(region.top * bh)));
        int width = Math.max(1, Math.min(bw - x, Math.round((1 - region.left - region.right) * bw)));
        int height = Math.max(1, Math.min(bh - y, Math.round((1 - region.top - region.bottom) * bh)));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    /**
     * This stub draws only the image and each region's coloured frame with corner squares; the
     * library's overlay also dims the area outside the crop window and can draw guidelines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        float handle = 4 * density;
        for (a region : regions) {
            RectF frame = frameOf(region);
            framePaint.setColor(region.color);
            framePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(frame, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            for (float x : new float[]{frame.left, frame.right}) {
                for (float y : new float[]{frame.top, frame.bottom}) {
                    canvas.drawRect(x - handle, y - handle, x + handle, y + handle, framePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                float reach = 20 * density;
                for (int k = regions.size() - 1; k >= 0 && dragged == null; k--) {
                    RectF frame = frameOf(regions.get(k));
                    if (x >= frame.left - reach && x <= frame.right + reach
                            && y >= frame.top - reach && y <= frame.bottom + reach) {
                        dragged = regions.get(k);
                        dragLeft = Math.abs(x - frame.left) <= reach;
                        dragRight = !dragLeft && Math.abs(x - frame.right) <= reach;
                        dragTop = Math.abs(y - frame.top) <= reach;
                        dragBottom = !dragTop && Math.abs(y - frame.bottom) <= reach;
                    }
                }
                lastX = x;
                lastY = y;
                if (dragged != null && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null && imageRect.width() > 0 && imageRect.height() > 0) {
                    drag(dragged, (x - lastX) / imageRect.width(), (y - lastY) / imageRect.height());
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                return true;
        }
        return false;
    }

    /** Moves the region (dragged inside) or its grabbed edges, by fractions of the image, within the image. */
    private void drag(a region, float dx, float dy) {
        float left = region.left;
        float top = region.top;
        float right = region.right;
        float bottom = region.bottom;
        if (!(dragLeft || dragTop || dragRight || dragBottom)) {
            dx = Math.max(-left, Math.min(right, dx));
            dy = Math.max(-top, Math.min(bottom, dy));
            left += dx;
            right -= dx;
            top += dy;
            bottom -= dy;
        } else {
            if (dragLeft) {
                left += dx;
            }
            if (dragRight) {
                right -= dx;
            }
            if (dragTop) {
                top += dy;
            }
            if (dragBottom) {
                bottom -= dy;
            }
            if (fixedAspectRatio) {
                // The height in pixels follows the width.
                float heightFraction = (1 - left - right) * imageRect.width() / imageRect.height();
                if (dragTop) {
                    top = 1 - bottom - heightFraction;
                } else {
                    bottom = 1 - top - heightFraction;
                }
            }
        }
        if (left >= 0 && right >= 0 && top >= 0 && bottom >= 0
                && 1 - left - right >= MIN_SIZE && 1 - top - bottom >= MIN_SIZE) {
            region.left = left;
            region.top = top;
            region.right = right;
            region.bottom = bottom;
        }
    }
}
