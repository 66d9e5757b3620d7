/*
 * Starts a single capture on CameraActivity's camera and guards against repeated taps with the
 * activity's shared state field.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * The shutter button: takes one picture, which PictureSaveCallback saves and hands on. Taps while
 * a picture is being taken, or with no camera, do nothing.
 */
class CameraButtonClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraButtonClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.camera == null || activity.state == CameraState.Capturing) {
            return;
        }
        try {
            // The state changes before takePicture, so a tap arriving while the capture runs
            // returns at the check above.
            activity.state = CameraState.Capturing;
            // Only the last callback is given, so no shutter or raw callback runs.
            activity.camera.takePicture(null, null, new PictureSaveCallback(activity));
        } catch (Exception e) {
            Logger.info("Camera activity", "take picture: " + e.toString());
            // Back to Idle so the button works again after a failed capture; on success this
            // method leaves the state at Capturing.
            activity.state = CameraState.Idle;
        }
    }
}
