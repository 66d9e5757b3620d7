/*
 * Owns one android.hardware.Camera opened with Camera.open() and drives it for a framed preview.
 * setSurfaceHolder records the surface and its size as screenResolution. openCamera opens the
 * device. startPreview picks a preview size, applies focus and exposure settings and starts frames
 * flowing to a callback. closeDriver stops and releases the camera. Focus-area and framing-rect
 * math reads the shared screenResolution and cameraResolution, so those calls belong after
 * setSurfaceHolder and startPreview.
 */
package com.obtezo.zuoyeshenqi.afanti.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CameraManager {
    private final CameraSettings settings;
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    private final Context context;
    /**
     * getFramingRect puts the default rect's top 65 pixels above this line, so with the default
     * 130-pixel height the rect is centred on it.
     */
    private static final int FRAME_TOP = ApiConfig.dpToPx(130);
    private SurfaceHolder holder;
    private Point screenResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point cameraResolution;
    /**
     * Makes openCamera call settings.initCameraDisplay only on its first run; closeDriver does not
     * reset it, so a later reopen skips that call.
     */
    private boolean cameraSettingsApplied;
    /**
     * Set by startPreview and cleared by stopPreview or closeDriver; focusAtPoint ignores taps
     * while it is false.
     */
    private boolean previewing;
    private Camera camera;
    private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
    int displayOrientation = 0;

    public CameraManager(Context context) {
        this.context = context;
        this.settings = new CameraSettings(context);
    }

    private int clamp(int x, int min, int max) {
        return x > max?max:(x < min?min:x);
    }

    /**
     * Reads the driver's preview sizes under "preview-size-values" (or the "preview-size-value"
     * key) and keeps parsePreviewSize's pick. If nothing parses, it uses the screen size rounded
     * down to a multiple of 8, so 1081x1921 becomes 1080x1920.
     */
    private static Point getCameraResolution(Camera.Parameters parameters, Point screenResolution) {
        String previewSizeValueString = parameters.get("preview-size-values");
        if(previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value");
        }

        Point cameraResolution = null;
        if(previewSizeValueString != null) {
            cameraResolution = parsePreviewSize(previewSizeValueString);
            if(cameraResolution != null) {
                Logger.debug("camera", cameraResolution.x + ", " + cameraResolution.y);
            }
        }

        if(cameraResolution == null) {
            cameraResolution = new Point(screenResolution.x >> 3 << 3, screenResolution.y >> 3 << 3);
        }

        return cameraResolution;
    }

    // picks the largest "WxH" entry with both sides at most 2000
    private static Point parsePreviewSize(CharSequence previewSize) {
        // Entries are ranked by width plus height, not by area, and a tie keeps the earlier entry.
        // For "1920x1080, 1280x720, 2592x1944" the result is 1920x1080, because 2592 exceeds the
        // limit. Entries with no 'x' or with non-numbers are logged and skipped, and null comes
        // back if none qualifies.
        int maxResolution = 0;
        String[] previewSizeString = COMMA_PATTERN.split(previewSize);
        int x = 0, y = 0;

        for (String previewSizeValueString:previewSizeString) {
            previewSizeValueString = previewSizeValueString.trim();
            int dimPosition = previewSizeValueString.indexOf('x');
            if(dimPosition < 0) {
                Logger.warn("CameraManager", "Bad preview-size: " + previewSizeValueString);
            } else {
                try {
                    int tmpX = Integer.parseInt(previewSizeValueString.substring(0, dimPosition));
                    int tmpY = Integer.parseInt(previewSizeValueString.substring(dimPosition + 1));
                    int newResolution = tmpX + tmpY;
                    if(newResolution > maxResolution && tmpX <= 2000 && tmpY <= 2000) {
                        maxResolution = newResolution;
                        x = tmpX;
                        y = tmpY;
                    }
                } catch (NumberFormatException nfe) {
                    Logger.warn("CameraManager", "Bad preview-size: " + previewSizeValueString);
                }
            }
        }

        if(x > 0 && y > 0) {
            return new Point(x, y);
        } else {
            return null;
        }
    }

    // maps a touch point to the camera's -1000..1000 area coordinates
    private Rect calculateFocusArea(float x, float y, float coefficient) {
        // With screenResolution.x at 1080 and coefficient 1, areaSize is 300. A tap at x=540 maps
        // to 0, giving left -150 and right 150. A tap at x=1080 maps to 1000, so left is 850 and
        // right clamps to 1000. Because right is built from the clamped left, edge taps give boxes
        // that are narrower than 300.
        int areaSize = Float.valueOf(300.0F * coefficient).intValue();
        float map_x = x / this.screenResolution.x * 2000.0F - 1000.0F;
        float map_y = y / this.screenResolution.y * 2000.0F - 1000.0F;
        int left = this.clamp((int) map_x - areaSize / 2, -1000, 1000);
        int right = this.clamp(left + areaSize, -1000, 1000);
        int top = this.clamp((int) map_y - areaSize / 2, -1000, 1000);
        int bottom = this.clamp(top + areaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Prefers continuous-picture, then auto, and returns null when neither is listed or parameters
     * is null. In that case setCameraParameters leaves the focus mode as it is.
     */
    private String findFocusMode(Camera.Parameters parameters) {
        String focusMode = null;
        if(parameters != null) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if((android.os.Build.MODEL.startsWith("GT-I950") || android.os.Build.MODEL.endsWith("SCH-I959") || android.os.Build.MODEL.endsWith("MEIZU MX3")) && this.supportsMode(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else if(this.supportsMode(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else if (this.supportsMode(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)){
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            }
        }
        return focusMode;
    }

    private boolean supportsMode(List<String> supportedFocusModes, String focusMode) {
        return supportedFocusModes != null && supportedFocusModes.contains(focusMode);
    }

    /**
     * Works only while previewing. It cancels any running auto-focus, then sets a 300-unit focus
     * area and a 450-unit metering area centred on the tap where the camera supports them. It
     * switches to macro mode if that is offered, then starts one auto-focus pass. Below API 14,
     * which has no focus or metering areas, only the log line runs.
     */
    public void focusAtPoint(float x, float y) {
        if(camera != null && previewing) {
            Rect rect1 = calculateFocusArea(x, y, 1.0F);
            Rect rect2 = calculateFocusArea(x, y, 1.5F);
            if (Build.VERSION.SDK_INT >= 14) {
                camera.cancelAutoFocus();
                Camera.Parameters focusPara = camera.getParameters();
                if (focusPara.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> areaList = new ArrayList<>();
                    areaList.add(new Camera.Area(rect1, 1000));
                    focusPara.setFocusAreas(areaList);
                }
                if (focusPara.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> areaList = new ArrayList<>();
                    areaList.add(new Camera.Area(rect2, 1000));
                    focusPara.setMeteringAreas(areaList);
                }
                Logger.debug("camera", "startPreview" + focusPara.getSupportedFocusModes());
                if (focusPara.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)){
                    focusPara.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                }
                // getParameters hands back a separate Parameters object, so none of the edits
                // above reach the camera until this call, which must come before autoFocus.
                camera.setParameters(focusPara);
                camera.autoFocus(autoFocusCallback);
            }
            Logger.debug("CameraManager", "focusAtPoint");
        }
    }

    /**
     * Converts a screen rect to preview coordinates with the axes swapped to match the 90-degree
     * display rotation. With a 1080x1920 screen and a 1280x720 preview, left 270 becomes
     * 270*720/1080 = 180, and top 600 becomes 600*1280/1920 = 400. Both resolutions must already
     * be set.
     */
    public void setFramingRect(Rect frame) {
        this.framingRect = frame;
        Rect rect = new Rect(framingRect);
        rect.left = rect.left * cameraResolution.y / screenResolution.x;
        rect.right = rect.right * cameraResolution.y / screenResolution.x;
        rect.top = rect.top * cameraResolution.x / screenResolution.y;
        rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
        framingRectInPreview = rect;
    }

    /**
     * The surface and callback are attached first. The preview size is then chosen and applied
     * along with focus and exposure, and the display is rotated before frames start. With no
     * camera opened, this only logs and returns.
     */
    public synchronized void startPreview(Camera.PreviewCallback camPreviewCB) throws IOException {
        if(camera == null) {
            Logger.warn("CameraManager", "startPreview, camera has not been initialized");
            return;
        }
        camera.setPreviewCallback(camPreviewCB);
        camera.setPreviewDisplay(holder);
        camera.setZoomChangeListener(new ZoomChangeListener(this));
        initCameraResolution(camera);
        setCameraParameters();
        setDisplayOrientation(camera,90);
        camera.startPreview();
        previewing = true;
    }

    public void initCameraResolution(Camera cam){
        cameraResolution = getCameraResolution(cam.getParameters(), screenResolution);
    }


    /**
     * Reflection means a missing or failing setDisplayOrientation is logged instead of thrown.
     */
    protected void setDisplayOrientation(Camera mCamera, int angle) {
        Method downPolymorphic;
        try {
            downPolymorphic = mCamera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
            if (downPolymorphic != null)
            downPolymorphic.invoke(mCamera, new Object[] { angle });
        }
        catch (Exception e1) {
            Logger.debug("CameraManager", "setDisplayOrientation, error: " + e1);
        }
    }

    /**
     * Opens a camera only if none is held, and otherwise reuses it. Camera.open returns null when
     * there is no back-facing camera, and that becomes an IOException. The holder given here is
     * not stored; startPreview binds the one from setSurfaceHolder.
     */
    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        Camera cameraLocal = camera;
        if(camera == null) {
            camera = Camera.open();

            if (camera == null) {
                throw new IOException();
            }

            cameraLocal = camera;

        }

        cameraLocal.setPreviewDisplay(holder);
        if(!cameraSettingsApplied) {
            cameraSettingsApplied = true;
            settings.initCameraDisplay(cameraLocal);
        }
    }

    /**
     * Writes parameters only when the requested state differs; isTorchOn returns false for a null
     * camera, so with no camera this does nothing.
     */
    public synchronized void setTorch(boolean enabled) {
        boolean isOn = settings.isTorchOn(camera);
        if(enabled != isOn && camera != null) {
            settings.setTorch(camera, enabled);
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Stops any running preview before release, and clears the reference so the next openCamera
     * opens a fresh device.
     */
    public synchronized void closeDriver() {
        if(camera != null) {
            if(previewing) {
                stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder){
        this.holder = holder;
        Rect rtFrame = holder.getSurfaceFrame();
        // Each span gets +1, so a frame from left 0 to right 1080 yields x = 1081.
        screenResolution = new Point(rtFrame.right - rtFrame.left + 1, rtFrame.bottom - rtFrame.top + 1);
        Logger.debug("CameraManager","rtFrame="+rtFrame.toString());
    }

    public synchronized void stopPreview() {
        if(camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void focusTest(){
        if (camera != null){
            Logger.debug("camera","focusTest");
        }
    }

    public boolean isTorchOn(){
        if (camera == null){
            return false;
        }

        return settings.isTorchOn(camera);
    }

    /**
     * Applies the focus mode, the preview size from cameraResolution and +1 exposure compensation
     * in a single setParameters call. cameraResolution must already be set by
     * initCameraResolution, as startPreview does.
     */
    public void setCameraParameters(){
        int maxZoom = 0;
        int zoomStep = 0;
        Camera cam = camera;
        if(cam == null) {
            Logger.warn("CameraManager", "setParams, camera has not been initialized");
            return;
        }
        Camera.Parameters parameters = cam.getParameters();
        String focusMode = this.findFocusMode(parameters);
        if(!TextUtils.isEmpty(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        boolean isZooming = parameters.isZoomSupported();
        if(isZooming) {
            maxZoom = parameters.getMaxZoom();
            zoomStep = maxZoom / 10;
            Logger.debug("CameraManager","params___" + parameters.getMaxZoom());
        }

        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        parameters.setExposureCompensation(1);
        cam.setParameters(parameters);

    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution(){
        return cameraResolution;
    }

    /**
     * Builds a default rect lazily, and returns null while none exists and the camera is closed.
     * For a 1081-wide screen, width is 2162/3 = 720 (at least 100), left is (1081-720)/2 = 180,
     * and height is 130, or the width if that is smaller.
     */
    public Rect getFramingRect() {
        if(this.framingRect == null) {
            if(this.camera == null) {
                return null;
            }

            int width = this.screenResolution.x * 2 / 3;
            if(width < 100) {
                width = 100;
            }

            int height = 130;
            if(130 > width) {
                height = width;
            }

            int leftOffset = (this.screenResolution.x - width) / 2;
            int topOffset = FRAME_TOP - 65;
            if(topOffset < 0) {
                topOffset = 0;
                height = this.screenResolution.y / 2;
            }

            this.framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            Logger.info("CameraManager", "Calculated framing rect: " + this.framingRect);
        }

        return this.framingRect;
    }

    public boolean isTorchSupported() {
        if(camera == null) {
            return false;
        }

        return settings.isTorchSupported(camera);
    }

    public boolean isContinuousFocusSupported(){
        if (camera == null){
            return false;
        }

        return settings.isContinuousFocusSupported(camera);
    }



    /**
     * Uses the same axis-swapped scaling as setFramingRect, computed once from getFramingRect and
     * cached until setFramingRect replaces it.
     */
    public Rect getFramingRectInPreview(){
        if(this.framingRectInPreview == null) {
            Rect rect = new Rect(this.getFramingRect());
            rect.left = rect.left * this.cameraResolution.y / this.screenResolution.x;
            rect.right = rect.right * this.cameraResolution.y / this.screenResolution.x;
            rect.top = rect.top * this.cameraResolution.x / this.screenResolution.y;
            rect.bottom = rect.bottom * this.cameraResolution.x / this.screenResolution.y;
            this.framingRectInPreview = rect;
        }

        return this.framingRectInPreview;
    }

}
