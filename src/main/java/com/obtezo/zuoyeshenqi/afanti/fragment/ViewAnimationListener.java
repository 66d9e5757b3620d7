/*
 * Relays view-animation callbacks to the fragment's right guide item, read at each callback. The
 * end callback is skipped once the fragment's animationStopped flag is set, while starts are still
 * forwarded.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener {
    final TakePicGuidePage1Fragment view;

    ViewAnimationListener(TakePicGuidePage1Fragment view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (view.rightGuideItem != null) {
            view.rightGuideItem.onGuideAnimationStart();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.rightGuideItem != null && !view.animationStopped) {
            view.rightGuideItem.onGuideAnimationEnd();
        }
    }
}
