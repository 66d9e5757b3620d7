/*
 * A tap on the camera preview starts a one-shot autofocus with AutoFocusCallbackImpl, or shows a
 * long toast when the activity has no camera.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.hardware.Camera;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

class CameraClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.camera != null) {
                // State is set to Focusing before the request; the callback later sets it back to
                // Idle.
                activity.state = CameraState.Focusing;
                Camera.AutoFocusCallback acb = new AutoFocusCallbackImpl(activity);
                activity.camera.autoFocus(acb);
            } else {
                ToastUtils.showLongToast("摄像头不可用");
            }
        } catch (Exception e) {
            Logger.info("cameraActivity surfaceView onClick", e.toString());
        }

    }
}
