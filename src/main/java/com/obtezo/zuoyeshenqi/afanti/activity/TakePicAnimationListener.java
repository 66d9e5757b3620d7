/*
 * Listens to the shutter button's appear animation. At the start the tool bar and camera button
 * become visible with the button disabled; the button is enabled when the animation ends, so it
 * can't be pressed mid-animation.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.view.animation.Animation;

class TakePicAnimationListener implements Animation.AnimationListener {
    final CameraActivity activity;

    TakePicAnimationListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.toolBar.setVisibility(View.VISIBLE);
        activity.cameraButton.setVisibility(View.VISIBLE);
        activity.cameraButton.setEnabled(false);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.cameraButton.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
