/*
 * Makes the referLineDown view of a TakePicGuidePage0Fragment visible when its animation starts,
 * and logs that animation's start and end.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class ReferLineDownAnimatorListener extends AnimatorListenerAdapter {
    final TakePicGuidePage0Fragment guideViews;

    ReferLineDownAnimatorListener(TakePicGuidePage0Fragment guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.d("testAnimate", "animatorReferLineDown start");
        // Visibility changes only at start, so the view appears when its animator begins, which
        // within an animator set is when its turn comes.
        guideViews.referLineDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("testAnimate", "animatorReferLineDown end");
    }
}
