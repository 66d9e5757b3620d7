/*
 * Animator listener for the date picker's fade-in, holding the activity whose panel it shows and
 * the view it clears on cancel.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class IntoReviewFadeInListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    /**
     * Start shows the date picker panel and cancel clears the view's animation; repeat and end do
     * nothing.
     */
    final IntoReviewActivity activity;
    final View view;

    IntoReviewFadeInListener(IntoReviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
        // The panel is made visible at the start so the fade can be seen from its first frame.
        activity.datePickerPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
        // Clearing the view's animation on cancel leaves the view without a running animation.
        view.clearAnimation();
    }
}
