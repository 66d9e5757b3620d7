/*
 * On every frame of textSet it asks owner.guideText to redraw, so the x1 to y3 values the animator
 * keeps setting on that view show up on screen.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class GuideLineUpdateListener implements AnimatorUpdateListener {
    final TakePicGuidePage0Fragment owner;

    GuideLineUpdateListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.guideText.invalidate();
    }
}
