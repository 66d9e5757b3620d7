/*
 * Invalidates the activity's animated view on every animator update, so it redraws with the
 * current animated values each frame.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class TestGuideRedrawListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final TestGuideActivity activity;

    TestGuideRedrawListener(TestGuideActivity testGuideActivity) {
        activity = testGuideActivity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator an) {
        activity.animatedView.invalidate();
    }
}
