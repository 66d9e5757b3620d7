/*
 * Draws a dimmed mask around the camera's framing rectangle, with an animated scan line and corner
 * marks, and lets the user resize that rectangle by dragging its corners or edges. onTouchEvent
 * sends a press to pressHandle, which hit-tests it with getHandleAt, and sends each move to
 * dragHandle. dragHandle resizes the frame about its center, clamps it to size limits and writes
 * it back through CameraManager.setFramingRect; a release goes to releaseHandle. onDraw reads the
 * same framing rectangle on every pass and reschedules itself every 10 ms while no preview bitmap
 * is set. setCameraManager must be called before the view draws or receives a touch.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.cropwindow.a_2;
import com.obtezo.zuoyeshenqi.afanti.camera.CameraManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 * 这是一个在相机预览上覆盖的视图。它添加了viewfinder矩形和部分透明度之外，以及激光扫描动画。
 */
public final class ViewfinderView extends View {

    /**
     * Static, so the handle being dragged is shared by every instance of this view. OUT means no
     * drag is in progress.
     */
    private static CropHandle activeHandle=CropHandle.OUT;
    /**
     * Size limits for the framing rectangle in pixels, converted from dp when the class loads.
     * dragHandle enforces them through checkWidth and checkHeight.
     */
    private final static int minWidth = ApiConfig.dip2px(45);
    private final static int minHeight = ApiConfig.dip2px(28);
    private final  static int maxWidth = ApiConfig.dip2px(300);
    private final static int maxHeight = ApiConfig.dip2px(131);
    /**
     * Corner bitmaps are cornerSize square and pushed cornerInset outward. With an inset of 2 and
     * a size of 18 pixels, a top-left mark at left 100 spans 98 to 116.
     */
    private  final static int cornerInset = ApiConfig.dip2px(2);
    private  final static int cornerSize = ApiConfig.dip2px(18);
    /**
     * Hit radius around corners and edges. getHandleAt overwrites it with a quarter of the shorter
     * frame side when that side exceeds 24; otherwise the last value stays.
     */
    private int touchTolerance = 24;
    /**
     * The lighter mask is used while no preview bitmap is set, and the darker one while a preview
     * bitmap is shown.
     */
    private final int maskColor = 0x60000000;
    private final int maskColorWithPreview = 0xB0000000;
    private final int maskColorFaint = 0xC1000000;
    private int editMode = 0;//编辑模式：0 可以编辑，-1 不能编辑
    private boolean editable = true;
    private int cornerRadius;
    private a_2 cropOverlayDrawer;
    /**
     * Touch position that the next drag delta is measured from. dragHandle replaces it after every
     * move, so each delta is incremental.
     */
    private Pair<Float, Float> dragStartPoint;
    private Paint paint;
    private Path path;
    private CameraManager cameraManager;
    boolean initialized;
    /**
     * Top of the scan line band. It advances 5 pixels per draw and wraps back to the frame top.
     */
    private int scanLineY;
    private int initialBottom;


    /**
     * Written by each constructor, so the most recently built instance's display density wins.
     */
    private static float density; // pixel density





    private Bitmap previewBitmap;

    /**
     * This constructor is used when the class is built from an XML resource.
     * 从XML文件加载类时调用该构造方法
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);


        density = context.getResources().getDisplayMetrics().density;
        // 15 dp in pixels, for example 30 at density 2.
        cornerRadius = (int) (15 * density);
        paint = new Paint();
        paint.setStrokeWidth(1);
        path = new Path();
        getResources();
        cropOverlayDrawer =new a_2(context, this);
        cropOverlayDrawer.a();


    }


    /**
     * Returns 0 when the width is at least minValue, at most maxWidth, and both edges lie within 0
     * to maxValue, the screen width. Returns -1 when the width is below minValue and 1 for any
     * other violation. Example: left 50 and right 80 with minValue 90 gives -1.
     */
    private int checkWidth(float left, float right, int minValue, int maxValue) {
        float width = right - left;
        return (width >= minValue && left >= 0 && right <= maxValue && right - left <= ViewfinderView.maxWidth) ? 0
                : ((right - left < minValue) ? -1 : 1);
    }

    /**
     * Hit-tests a touch in priority order: the four corners, then the top, bottom, left and right
     * edges, then the interior, else OUT. Corners come first because a touch near a corner is also
     * near two edges. Example: a 400 by 200 frame gives a tolerance of 200 >> 2 = 50, so a touch
     * within 50 pixels of both the left and top edges is TOP_LEFT.
     */
    private CropHandle getHandleAt(float x, float y) {

        Rect frame = cameraManager.getFramingRect();
        float l = frame.left;
        float t = frame.top;
        float r = frame.right;
        float b = frame.bottom;
        int width = (int) (r - l);
        int height = (int) (b - t);
        if ((width <= height) && (width > 24)) {
            touchTolerance = width >> 2;
        } else if ((height <= width) && (height > 24)) {
            touchTolerance = height >> 2;
        }
        CropHandle result =CropHandle.OUT;

         if (isNearPoint(x, y, l, t, touchTolerance)) {
            result = CropHandle.TOP_LEFT;
        } else if (isNearPoint(x, y, r, t, touchTolerance)) {
            result = CropHandle.TOP_RIGHT;
        } else if (isNearPoint(x, y, l, b, touchTolerance)) {
            result = CropHandle.BOTTOM_LEFT;
        } else if (isNearPoint(x, y, r, b, touchTolerance)) {
            result = CropHandle.BOTTOM_RIGHT;
        } else if (isNearHorizontalEdge(x, y, l, r, t, touchTolerance)) {
            result = CropHandle.TOP;
        } else if (isNearHorizontalEdge(x, y, l, r, b, touchTolerance)) {
            result = CropHandle.BOTTOM;
        } else if (isNearVerticalEdge(x, y, l, t, b, touchTolerance)) {
            result = CropHandle.LEFT;
        } else if (isNearVerticalEdge(x, y, r, t, b, touchTolerance)) {
            result = CropHandle.RIGHT;
        } else if (isInsideRect(x, y, l, t, r, b)) {
            result = CropHandle.CENTER;
        }

        return result;

    }

    private static boolean isNearPoint(float x, float y, float x0, float y0, float tolerance) {
        return Math.abs(x - x0) <= tolerance && Math.abs(y - y0) <= tolerance;
    }

    /**
     * The edge tests require the touch to lie strictly between the edge's end points, so a touch
     * just beyond a corner is not taken as an edge hit.
     */
    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float y0, float tolerance) {
        return x > left && x < right && Math.abs(y - y0) <= tolerance;
    }

    /**
     * Same rule as checkWidth on the vertical axis: 0 within limits, -1 when shorter than
     * minValue, 1 otherwise, with maxValue being the screen height.
     */
    private int checkHeight(float top, float bottom, int minValue, int maxValue) {
        float height = bottom - top;
        return (height >= minValue && top >= 0 && bottom <= maxValue && bottom - top <= ViewfinderView.maxHeight) ? 0
                : ((bottom - top < minValue) ? -1 : 1);
    }

    /**
     * Ends a drag. The redraw through clearPreview happens only if a handle was actually held.
     */
    private void releaseHandle() {
        if (activeHandle != CropHandle.OUT) {
            activeHandle = CropHandle.OUT;
            clearPreview();

        }
    }

    /**
     * Starts a drag only when the touch hits a handle. dragStartPoint is also set for CENTER,
     * although dragHandle ignores CENTER.
     */
    private void pressHandle(float x, float y) {

        Rect frame = cameraManager.getFramingRect();
        float l = frame.left;
        float t = frame.top;
        float r = frame.right;
        float b = frame.bottom;
        activeHandle = getHandleAt(x, y);
        if (activeHandle != CropHandle.OUT) {
            dragStartPoint = new Pair<Float, Float>(x, y);

            clearPreview();
        }

    }

    private static boolean isNearVerticalEdge(float x, float y, float x0, float top, float bottom, float tolerance) {
        return Math.abs(x - x0) <= tolerance && y > top && y < bottom;
    }
    /**
     * Each handle moves its own edges by the finger delta and the opposite edges by the negated
     * delta, so the frame grows or shrinks symmetrically about its center. Example: RIGHT with l
     * 100, r 300 and deltaX 10 gives l 90 and r 310.
     */
    private void dragHandle(float x, float y) {
        // Without an active edge or corner there is nothing to resize, and CENTER does not move
        // the frame.
        if(activeHandle==CropHandle.OUT||activeHandle==CropHandle.CENTER) return;
        Point screenInfo = cameraManager.getScreenResolution();
        Rect frame = cameraManager.getFramingRect();
        float l = frame.left * 1.0f;
        float t = frame.top * 1.0f;
        float r = frame.right * 1.0f;
        float b = frame.bottom * 1.0f;
        float deltaX = x - dragStartPoint.first;
        float deltaY = y - dragStartPoint.second;
        switch (activeHandle) {

            case TOP_LEFT:
                b=b-deltaY;
                r=r-deltaX;
                t=t+deltaY;
                l=l+deltaX;
                break;
            case TOP_RIGHT:
                b=b-deltaY;
                r=r+deltaX;
                t=t+deltaY;
                l=l-deltaX;

                break;
            case BOTTOM_LEFT:

                t=t-deltaY;
                l=l+deltaX;
                b=b+deltaY;
                r=r-deltaX;
                break;
            case BOTTOM_RIGHT:
                l=l-deltaX;
                t=t-deltaY;
                b=b+deltaY;
                r=r+deltaX;
                break;
            case TOP:
                b=b-deltaY;
                t=t+deltaY;
                break;
            case BOTTOM:

                t=t-deltaY;
                b=b+deltaY;
                break;
            case LEFT:

                r=r-deltaX;
                l=l+deltaX;
                break;
            case RIGHT:

                r=r+deltaX;
                l=l-deltaX;
                break;
        }
        // When the new width breaks a limit, it snaps to minWidth or maxWidth centered on the new
        // midpoint. x falls back to the old start point, so the rejected motion is not carried
        // into the next delta. Example: l 150 and r 180 with minWidth 90 give a center of 165, l
        // 120 and r 210.
        final int widthCheck = checkWidth(l, r, ViewfinderView.minWidth, screenInfo.x);
        if (widthCheck != 0) {
            float centerX = (l + r) / 2;
            r = widthCheck == -1 ? centerX + minWidth/2 : centerX + maxWidth / 2;
            l = widthCheck == -1 ? centerX - minWidth /2 : centerX - maxWidth / 2;
            x = dragStartPoint.first;
        }

        // Same clamp on the vertical axis against minHeight and maxHeight, with y falling back to
        // the old start point.
        final int heightCheck = checkHeight(t, b, ViewfinderView.minHeight, screenInfo.y);
        if (heightCheck != 0) {
            float centerY = (t + b) / 2;
            t = heightCheck == -1 ? centerY - minHeight / 2 : centerY - maxHeight / 2;
            b = heightCheck == -1 ? centerY + minHeight / 2 : centerY + maxHeight / 2;
            y = dragStartPoint.second;
        }



        dragStartPoint = new Pair<Float, Float>(x, y);
        // Rounded to whole pixels before being stored in CameraManager, which onDraw and
        // getHandleAt read back.
        Rect rect = new Rect(Math.round(l), Math.round(t), Math.round(r), Math.round(b));
        cameraManager.setFramingRect(rect);
        clearPreview();

    }

    private static boolean isInsideRect(float x, float y, float l, float t, float r, float b) {
        return x > l && x < r && y > t && y < b;
    }


    /**
     *清除预览的图片
     */
    public void clearPreview() {
        // Dropping the bitmap switches onDraw back to the light mask and the animated scan line.
        previewBitmap = null;
        invalidate();
    }

    public int getBottomEdgeCoordinate() {
        if (cameraManager != null) {
            final Rect frame = cameraManager.getFramingRect();
            if (frame != null) {
                return frame.bottom;
            }
        }
        // Reached when there is no camera manager or no framing rectangle.
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {

        Rect frame =  this.cameraManager.getFramingRect();
        // Nothing is drawn until CameraManager has a framing rectangle.
        if (frame == null) {
            return;
        }
        // On the first frame the scan line starts at the top of the frame.
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            initialBottom = frame.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(previewBitmap != null ? maskColorWithPreview : maskColor);
        paint.setStyle(Paint.Style.FILL);
        // Four rectangles cover everything outside the frame. Because of the +1 offsets, the
        // frame's right pixel column and bottom pixel row stay uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        // A preview bitmap is drawn at the frame's top-left at full alpha, and no further redraw
        // is scheduled from this branch.
        if (previewBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(previewBitmap, frame.left, frame.top, paint);
        } else {
            Rect previewFrame = new Rect();
            previewFrame.left = frame.left;
            previewFrame.right = frame.right;
            // Pulls the scan line back into the frame if the frame's top has moved below it.
            scanLineY = Math.max(scanLineY, frame.top);
            previewFrame.top = scanLineY;
            // The scan line image is stretched into an 18-pixel band across the frame width and
            // drawn only while the camera is previewing.
            previewFrame.bottom = previewFrame.top + 18;
            if(this.cameraManager.isPreviewing()) {
                Drawable drawable = getResources().getDrawable(R.drawable.qrcode_scan_line);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                canvas.drawBitmap(bitmap, null, previewFrame, paint);
            }
            paint.setColor(Color.WHITE);
            // For a frame spanning 0 to 200, the band steps 0, 5 and so on up to 180, then wraps
            // to 0 once it reaches 185, since 185 + 18 >= 200.
            scanLineY += 5;
            if (scanLineY + 18 >= frame.bottom) {
                scanLineY = frame.top;
            }
            // Any mode other than -1 outlines the frame with a 1-pixel white stroke.
            if (this.editMode != -1) {

                paint.setStyle(Paint.Style.STROKE);
                path.reset();
                path.moveTo(frame.left, frame.top);
                path.lineTo(frame.right, frame.top);
                path.lineTo(frame.right, frame.bottom);
                path.lineTo(frame.left, frame.bottom);
                path.close();
                canvas.drawPath(path, paint);

            } else {


                paint.setColor(0xA0666666);
                path.reset();
                path.moveTo(frame.left, frame.top);
                path.lineTo(frame.right, frame.top);
                path.lineTo(frame.right, frame.bottom);
                path.lineTo(frame.left, frame.bottom);
                path.close();
                paint.setColor(Color.WHITE);
            }


            if (editMode == 1) {
                cropOverlayDrawer.a(frame.left, frame.top, frame.right, frame.bottom, canvas);
            } else if (editMode == 0) {
                cropOverlayDrawer.a(-999999, -999999, -999999, -999999, canvas);

                Bitmap lt = ((BitmapDrawable) getResources().getDrawable(R.drawable.scan_tl)).getBitmap();
                Bitmap rt = ((BitmapDrawable) getResources().getDrawable(R.drawable.scan_tr)).getBitmap();
                Bitmap rb = ((BitmapDrawable) getResources().getDrawable(R.drawable.scan_br)).getBitmap();
                Bitmap lb = ((BitmapDrawable) getResources().getDrawable(R.drawable.scan_bl)).getBitmap();
                previewFrame.left = frame.left - cornerInset;
                previewFrame.right = frame.left + cornerSize - cornerInset;
                previewFrame.top = frame.top - cornerInset;
                previewFrame.bottom = frame.top + cornerSize - cornerInset;
                canvas.drawBitmap(lt, null, previewFrame,  paint);

                previewFrame.left = frame.right - cornerSize + cornerInset;
                previewFrame.right = frame.right + cornerInset;
                previewFrame.top = frame.top - cornerInset;
                previewFrame.bottom = frame.top + cornerSize - cornerInset;
                canvas.drawBitmap(rt, null, previewFrame, paint);

                previewFrame.left = frame.right - cornerSize + cornerInset;
                previewFrame.right = frame.right + cornerInset;
                previewFrame.top = frame.bottom - cornerSize + cornerInset;
                previewFrame.bottom = frame.bottom + cornerInset;
                canvas.drawBitmap(rb, null, previewFrame, paint);

                previewFrame.left = frame.left - cornerInset;
                previewFrame.right = frame.left + cornerSize - cornerInset;
                previewFrame.top = frame.bottom - cornerSize + cornerInset;
                previewFrame.bottom = frame.bottom + cornerInset;
                canvas.drawBitmap(lb, null, previewFrame, paint);

            } else if (editMode == -1) {

            }

            // Request another update at the animation interval, but only repaint the area inside the frame,将重绘限制在裁剪边框内，提高效率
            postInvalidateDelayed(10, frame.left, frame.top,
                    frame.right, frame.bottom);

        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // A disabled or non-editable view consumes no touches, so they go to the parent or to
        // views beneath.
        if (!this.isEnabled()||!editable) return false;
        final int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Rect frame =  this.cameraManager.getFramingRect();
                Point screenInfo = new Point((frame.right+frame.left)/2, (frame.top+frame.bottom)/2);

                // Each press first asks the camera to focus at the center of the framing
                // rectangle, then hit-tests the touch.
                this.cameraManager.focusAtPoint((frame.right+frame.left)/2, (frame.bottom+frame.top)/2);
                pressHandle(motionEvent.getX(), motionEvent.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                dragHandle(motionEvent.getX(), motionEvent.getY());
                // Called on every move, even when no handle is held, so a scrolling parent cannot
                // take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands interception back to the parent and ends the drag. Any other action falls
                // through to return false.
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseHandle();
                return true;
        }
        return false;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Maps the flag onto editMode: true selects 0, which draws the outline and corner marks, and
     * false selects -1. When false, onTouchEvent also ignores touches.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if(editable) {
            editMode = 0;
        } else {
            editMode = -1;
        }
    }
}
