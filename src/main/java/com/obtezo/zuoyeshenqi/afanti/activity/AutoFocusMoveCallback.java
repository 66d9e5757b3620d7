/*
 * Mirrors continuous-autofocus movement onto the camera activity: when the lens starts moving, the
 * focus rectangle shows focusing and state becomes Focusing; when it stops, the rectangle shows
 * focused and state returns to Idle.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.hardware.Camera;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class AutoFocusMoveCallback implements Camera.AutoFocusMoveCallback {
    final CameraActivity activity;

    AutoFocusMoveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        if (start) {
            Logger.debug("Camera activity", "continuous starting");
            activity.focusRectangle.showFocusing();
            activity.state = CameraState.Focusing;
        } else {
            Logger.debug("Camera activity", "continuous stopping");
            activity.focusRectangle.showFocused();
            activity.state = CameraState.Idle;
        }
    }
}
