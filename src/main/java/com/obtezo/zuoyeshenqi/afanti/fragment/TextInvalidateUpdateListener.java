/*
 * Requests a redraw of guideText2View of a TakePicGuidePage1Fragment on each frame of the text's
 * left-to-right animator, to which buildAnimatorSet attaches it.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class TextInvalidateUpdateListener implements AnimatorUpdateListener {
    final TakePicGuidePage1Fragment fragment;

    TextInvalidateUpdateListener(TakePicGuidePage1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.guideText2View.invalidate();
    }

}
