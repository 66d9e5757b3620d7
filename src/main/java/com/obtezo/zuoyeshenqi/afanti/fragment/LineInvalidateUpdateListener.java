/*
 * Requests a redraw of the guideLine view of a TakePicGuidePage0Fragment on every frame of the
 * animation it listens to.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class LineInvalidateUpdateListener implements AnimatorUpdateListener {
    final TakePicGuidePage0Fragment guideViews;

    LineInvalidateUpdateListener(TakePicGuidePage0Fragment guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only a redraw is requested; this listener changes no view property itself.
        guideViews.guideLine.invalidate();
    }
}
