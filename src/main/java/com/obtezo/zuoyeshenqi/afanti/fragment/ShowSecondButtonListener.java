/*
 * Counterpart to ShowFirstButtonListener for buttonLayout; only the start callback is overridden,
 * so the layout appears as its animation begins and this listener never hides it.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

class ShowSecondButtonListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final TakePicGuidePage1Fragment view;

    ShowSecondButtonListener(TakePicGuidePage1Fragment view) {
        this.view = view;
    }

    /**
     * Makes the fragment's buttonLayout visible when the animation starts.
     */
    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        view.buttonLayout.setVisibility(View.VISIBLE);

    }
}
