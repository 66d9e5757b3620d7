/*
 * Receives auto-focus results for the focus pass that CameraManager.focusAtPoint starts, and only
 * logs whether focusing succeeded, changing no camera state.
 */
package com.obtezo.zuoyeshenqi.afanti.camera;

import android.hardware.Camera;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraManager cameraManager;

    AutoFocusListener(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Logger.debug("camera", "focus:" + String.valueOf(success));
    }
}
