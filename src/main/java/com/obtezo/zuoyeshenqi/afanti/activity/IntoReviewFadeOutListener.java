/*
 * Animator listener for a fade-out that clears the given view's animation once the animator ends.
 * Unlike the fade-in listener, it never changes the date picker panel's visibility.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class IntoReviewFadeOutListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    /**
     * Kept for symmetry with the fade-in listener; no callback here reads it.
     */
    final IntoReviewActivity activity;
    final View view;

    IntoReviewFadeOutListener(IntoReviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

        // Only the end acts, clearing the view's animation; the other callbacks are empty.
        view.clearAnimation();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

    }
}
