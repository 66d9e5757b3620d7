/*
 * Receives the result of a one-shot autofocus run started on the camera activity, shows success or
 * failure on its focus rectangle, and after a failure starts another run with itself as callback.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.hardware.Camera;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class AutoFocusCallbackImpl implements Camera.AutoFocusCallback {
    final CameraActivity activity;

    AutoFocusCallbackImpl(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // State goes back to Idle first; the failure branch may raise it to Focusing again when it
        // retries.
        activity.state = CameraState.Idle;
        if (success) {
            Logger.info("Camera activity", "auto focus succeed");
            activity.focusRectangle.showFocused();
        } else {
            Logger.info("Camera activity", "auto focus failed");
            activity.focusRectangle.showFocusFailed();
            // The retry goes through the camera passed in, but only while the activity still holds
            // a camera, so once the camera is released a failure no longer starts a new run.
            if (activity.camera != null) {
                activity.state = CameraState.Focusing;
                camera.autoFocus(this);
            }
        }
    }
}
