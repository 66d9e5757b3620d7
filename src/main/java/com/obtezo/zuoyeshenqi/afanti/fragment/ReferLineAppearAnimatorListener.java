/*
 * Logs the start and end of the refer-line appear animation set; it changes no view, and its
 * guideViews reference is kept but not read here.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class ReferLineAppearAnimatorListener extends AnimatorListenerAdapter {
    final TakePicGuidePage0Fragment guideViews;

    ReferLineAppearAnimatorListener(TakePicGuidePage0Fragment guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.d("testAnimate", "animatorSetReferLineAppear start");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("testAnimate", "animatorSetReferLineAppear end");
    }
}
