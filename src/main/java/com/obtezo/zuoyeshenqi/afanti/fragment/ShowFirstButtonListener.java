/*
 * Shows guideText2View when its animation starts; all other callbacks are inherited no-ops, so
 * nothing here hides it again.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

class ShowFirstButtonListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final TakePicGuidePage1Fragment view;

    ShowFirstButtonListener(TakePicGuidePage1Fragment view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        view.guideText2View.setVisibility(View.VISIBLE);
    }
}
