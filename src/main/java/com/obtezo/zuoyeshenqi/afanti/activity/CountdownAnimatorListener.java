package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;

/**
 * When the countdown ring reaches 0, starts PracticeActivity with the extras CountdownActivity was
 * given and closes the countdown.
 */
class CountdownAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final CountdownActivity activity;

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
        Intent intent = new Intent(activity, PracticeActivity.class);
        intent.putExtras(activity.args);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

    }
}
