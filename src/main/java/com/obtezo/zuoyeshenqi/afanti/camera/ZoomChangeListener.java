/*
 * Zoom-change callback that CameraManager.startPreview registers on the camera. It only logs the
 * reported zoom value and whether zooming has stopped.
 */
package com.obtezo.zuoyeshenqi.afanti.camera;

import android.hardware.Camera;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class ZoomChangeListener implements android.hardware.Camera.OnZoomChangeListener
{
    final CameraManager cameraManager;

    ZoomChangeListener(CameraManager cameraManager)
    {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onZoomChange(int zoomValue, boolean stopped, Camera camera)
    {
        Logger.debug("CameraManager", "zoomValue" + zoomValue + "stopped" + stopped);
    }
}
