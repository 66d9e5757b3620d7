/*
 * Once the earlier animation ends, this slides the submit status view and the submit view into
 * place, but only for paid questions; for other questions the end callback does nothing. The three
 * 500 ms translations run together in one AnimatorSet, and the adapter's status visibility is set
 * to 4 before the set starts.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.util.TypedValue;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ScreenUtils;

class QuestionSlideAnimator implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final QuestionDetailActivity activity;
    final int startY;

    QuestionSlideAnimator(QuestionDetailActivity activity, int startY) {
        this.activity = activity;
        this.startY = startY;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        if (activity.isPaidQuestion()) {
            com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
            activity.submitStatusView.setVisibility(View.VISIBLE);
            // 194 dp converted to pixels, for example 388 px at density 2; it is the width used to
            // centre the start position.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    194, activity.getResources().getDisplayMetrics());
            // X starts at half the screen width minus half this width and ends at 0. For example,
            // a 1080 px screen and 388 px width give 540 - 194 = 346.
            com.nineoldandroids.animation.ObjectAnimator translationXAni = com.nineoldandroids.animation.ObjectAnimator.ofFloat(
                    activity.submitStatusView, "translationX",
                    new float[]{ScreenUtils.getScreenWidth(activity.context) / 2 - width / 2, 0f});
            translationXAni.setDuration(500);
            // Y starts 39 dp above the resting position and ends at 0, while the submit view moves
            // from the constructor's startY back to 0.
            com.nineoldandroids.animation.ObjectAnimator translationYAni = com.nineoldandroids.animation.ObjectAnimator.ofFloat(
                    activity.submitStatusView, "translationY",
                    new float[]{0f - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            39, activity.getResources().getDisplayMetrics()), 0f});
            translationYAni.setDuration(500);
            com.nineoldandroids.animation.ObjectAnimator submitTranslationAni = com.nineoldandroids.animation.ObjectAnimator.ofFloat(
                    activity.submitView, "translationY",
                    new float[]{startY, 0f});
            submitTranslationAni.setDuration(500);
            set.playTogether(translationXAni, translationYAni, submitTranslationAni);
            if(activity.adapter != null){
                activity.adapter.setStatusVisibility(4);
                activity.adapter.notifyDataSetChanged();
            }
            set.start();
        }
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
    }

}
