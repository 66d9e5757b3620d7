/*
 * Listens to the photo-pick button's appear animation. At the start the button becomes visible but
 * disabled; at the end it is enabled and the activity's toast is made visible, so the button can't
 * be tapped mid-animation.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class IconAnimationListener implements Animation.AnimationListener {
    final CameraActivity activity;

    IconAnimationListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        Logger.debug("anima", "appear_2_start");
        activity.photoPickButton.setVisibility(View.VISIBLE);
        activity.photoPickButton.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.debug("anima", "appear_2_end");
        activity.setToastVisible(true);
        activity.photoPickButton.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
