/*
 * Listens to the countdown animation; only the end and cancel callbacks act, and the cancelled
 * flag links them.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;

/**
 * When the countdown ring reaches 0, starts PracticeActivity with the extras CountdownActivity was
 * given and closes the countdown. A cancelled countdown (back key) also ends, but starts nothing.
 */
class CountdownAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final CountdownActivity activity;
    /**
     * Set by onAnimationCancel; a cancelled Animator still calls onAnimationEnd afterwards, and
     * this flag keeps that end from starting practice.
     */
    private boolean cancelled;

    CountdownAnimatorListener(CountdownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        if (cancelled) {
            return;
        }
        Intent intent = new Intent(activity, PracticeActivity.class);
        // activity.args is passed on whole, so PracticeActivity receives the same extras.
        intent.putExtras(activity.args);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
        cancelled = true;
    }
}
