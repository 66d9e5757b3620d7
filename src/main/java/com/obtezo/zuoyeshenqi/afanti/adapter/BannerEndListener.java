/*
 * Keeps an animator looping by restarting it after each end. It changes no text, and it stores the
 * adapter without reading it.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

/**
 * Only onAnimationEnd works, calling setStartDelay(1500L) then start() on the given animator. The
 * other callbacks are empty.
 */
class BannerEndListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final com.nineoldandroids.animation.ObjectAnimator animator;
    final QuestionSquareListAdapter adapter;

    BannerEndListener(QuestionSquareListAdapter questionsquarelistadapter, com.nineoldandroids.animation.ObjectAnimator s) {
        adapter = questionsquarelistadapter;
        animator = s;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        // Setting the delay before start() makes every restart wait 1500 ms, which gives the
        // banner a pause between cycles.
        animator.setStartDelay(1500L);
        animator.start();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
    }
}
