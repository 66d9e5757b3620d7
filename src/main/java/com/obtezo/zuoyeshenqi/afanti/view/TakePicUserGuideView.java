/*
 * Draws the ImageView's drawable through a mask, so that only the part inside a moving
 * parallelogram shows. The six corner fields are read by createMaskBitmap, which onDraw calls on
 * every frame. Those fields change through the public setters, which is how the ObjectAnimator
 * from getAnimatorFromLeftToRight drives them. onDraw draws the drawable into a cached offscreen
 * bitmap and cuts it down to the mask with DST_IN. It then copies the result onto the view's
 * canvas inside a saved layer.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * ImageView that shows its drawable only inside a parallelogram mask spanned by points (x1,y1),
 * (x2,y2) and (x3,y3). The strings passed to PropertyValuesHolder.ofFloat below match the setter names setX1 to setY3.
 */
public class TakePicUserGuideView extends ImageView {

    private static final String TAG = TakePicUserGuideView.class.getSimpleName();

    private Paint bitmapPaint;
    /**
     * Keeps destination pixels only where the source is opaque. Each result pixel is the
     * destination scaled by the source alpha, so the mask's transparent area erases the drawable.
     */
    private static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Canvas layerCanvas;
    private Bitmap layerBitmap;

    private Canvas maskCanvas;
    private Bitmap maskBitmap;

    private Context context;

    private Paint maskPaint;
    private Path maskPath;

    /**
     * With these defaults the fourth corner works out to (100,100), so the mask starts as a
     * 100x100 square at the top-left.
     */
    private float x1 = 0, y1 = 0, x2 = 100, y2 = 0, x3 = 0, y3 = 100;

    public TakePicUserGuideView(Context context) {
        super(context);
        init(context);
    }

    public TakePicUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TakePicUserGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Allocates a new ARGB_8888 bitmap of the given size on every call. The paint, path and canvas
     * are created once and then reused, and the path is reset so corners from the last frame don't
     * pile up.
     */
    private Bitmap createMaskBitmap(int width, int height) {
        if (maskPaint == null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(0xFF000000);// 不透明
        }

        if (maskPath == null) {
            maskPath = new Path();
        } else {
            maskPath.reset();
        }
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (maskCanvas == null) {
            maskCanvas = new Canvas();
        }
        maskCanvas.setBitmap(maskBitmap);

        // parallelogram spanned by points 1, 2 and 3; the fourth corner is derived
        maskPath.moveTo(x1, y1);
        maskPath.lineTo(x2, y2);
        // Fourth corner = point 2 + (point 3 - point 1). For the defaults that is (100-0+0,
        // 0-0+100) = (100,100).
        maskPath.lineTo(x2 - x1 + x3, y2 - y1 + y3);
        maskPath.lineTo(x3, y3);
        maskPath.close();

        // The opaque black fill marks the kept area; everything outside the path stays fully
        // transparent.
        maskCanvas.drawPath(maskPath, maskPaint);

        return maskBitmap;
    }

    private void init(Context context) {
        this.context = context;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private Bitmap getBitmap() {
        return createMaskBitmap(getWidth(), getHeight());
    }

    /**
     * Width and height are read when this method is called, so it must run after layout; at width
     * 0, x2 stays at 0 and nothing is revealed. Only x2 changes, going from 0 to the width, so the
     * mask is a full-height rectangle (0,0)-(x2,height) that grows rightward and uncovers the
     * image from left to right.
     */
    public ObjectAnimator getAnimatorFromLeftToRight() {

        PropertyValuesHolder x1Animation = PropertyValuesHolder.ofFloat("x1", new float[]{0, 0});
        PropertyValuesHolder y1Animation = PropertyValuesHolder.ofFloat("y1", new float[]{0, 0});

        PropertyValuesHolder x2Animation = PropertyValuesHolder.ofFloat("x2", new float[]{0, getWidth()});
        PropertyValuesHolder y2Animation = PropertyValuesHolder.ofFloat("y2", new float[]{0, 0});

        PropertyValuesHolder x3Animation = PropertyValuesHolder.ofFloat("x3", new float[]{0, 0});
        PropertyValuesHolder y3Animation = PropertyValuesHolder.ofFloat("y3", new float[]{getHeight(), getHeight()});

        Logger.d("testGuide", "in getAnimatorFromLeftToRight, width:" + getWidth() + ", height:" + getHeight());
        return ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{x1Animation, x2Animation, x3Animation, y1Animation, y2Animation, y3Animation});
    }

    public float getX1() {
        return x1;
    }

    /**
     * The setters for all six corners only store the value; the new shape takes effect the next
     * time onDraw runs.
     */
    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getX2() {
        return x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public float getX3() {
        return x3;
    }

    public void setX3(float x3) {
        this.x3 = x3;
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public float getY2() {
        return y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    public float getY3() {
        return y3;
    }

    public void setY3(float y3) {
        this.y3 = y3;
    }

    @Override
    public float getX() {
        return super.getX();
    }

    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the layout preview, drawing falls back to plain ImageView drawing with no mask.
        if (isInEditMode()) {
            // 在预览的时候，不绘画自定义属性
            super.onDraw(canvas);
            return;
        } else {
            // The offscreen layer keeps the masked result from mixing with whatever is already
            // drawn under the view until restoreToCount composites it.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // The layer bitmap is reused across frames and rebuilt only when the view size
            // changes; on reuse, it is cleared so the last frame's pixels don't show through.
            if (layerCanvas == null || layerBitmap == null
                    || layerBitmap.getWidth() != getWidth() || layerBitmap.getHeight() != getHeight()) {
                layerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                layerCanvas = new Canvas(layerBitmap);
            } else {
                layerCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
            Bitmap bitmap = getBitmap();
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // The drawable is stretched to the whole view, so the mask coordinates are in view
                // pixels.
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(layerCanvas);

                bitmapPaint.reset();
                bitmapPaint.setFilterBitmap(false);
                bitmapPaint.setXfermode(dstInXfermode);
                layerCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
                // Clearing the xfermode makes the final copy onto the view canvas a normal
                // source-over draw, not another DST_IN.
                bitmapPaint.setXfermode(null);// 重置
                canvas.drawBitmap(layerBitmap, 0, 0, bitmapPaint);
            }

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
