/*
 * Passes the start and end of the fragment's enter or exit transition, loaded in
 * onCreateAnimation, to owner.animationCallback, and skips both when that callback is null;
 * repeats are ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.animation.Animation;

class GuideAnimationListener implements Animation.AnimationListener {
    final TakePicGuidePage0Fragment owner;

    GuideAnimationListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.animationCallback != null) {
            owner.animationCallback.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.animationCallback != null) {
            owner.animationCallback.onEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
