/*
 * Answers torch and focus-mode questions for CameraManager, reading the camera's current
 * Parameters on each call. setTorch edits a fresh Parameters object through CameraUtils and writes
 * it back with setParameters, and only that write makes the change reach the camera.
 */
package com.obtezo.zuoyeshenqi.afanti.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.Display;
import android.view.WindowManager;

public class CameraSettings {
    private Context context;

    public CameraSettings(Context context) {
        this.context = context;
    }

    public void initCameraDisplay(Camera camera) {
        Parameters parameters = camera.getParameters();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay() ;
        Point theScreenResolution = new Point();
    }

    public void setTorch(Camera camera, boolean newSetting) {
        Parameters parameters = camera.getParameters();
        CameraUtils.setTorch(parameters, newSetting);
        camera.setParameters(parameters);
    }

    public boolean isTorchSupported(Camera camera){
        if(camera == null)
            return false;

        return CameraUtils.isTorchSupported(camera.getParameters());
    }

    public boolean isContinuousFocusSupported(Camera camera){
        if(camera == null)
            return false;

        return CameraUtils.isContinuousFocusSupported(camera.getParameters());
    }

    /**
     * Flash mode "on" counts as lit as well as "torch", so this returns true for either. A null
     * camera or null Parameters gives false.
     */
    public boolean isTorchOn(Camera camera) {
        if(camera == null)
            return false;

        Parameters parameters = camera.getParameters();
        if(parameters != null) {
            String flashMode = parameters.getFlashMode();
            return flashMode != null && (Parameters.FLASH_MODE_ON.equals(flashMode) || Parameters.FLASH_MODE_TORCH.equals(flashMode));
        }
        return false;
    }
}
