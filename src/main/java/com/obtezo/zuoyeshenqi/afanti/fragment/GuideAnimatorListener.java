/*
 * Reports the fragment's whole guide sequence, animatorSet, to owner.callback as start, cancel and
 * end, and skips each report when callback is null.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

class GuideAnimatorListener implements AnimatorListener {
    final TakePicGuidePage0Fragment owner;

    GuideAnimatorListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end is not reported when cancelled is set. onAnimationCancel() still reports it.
        if (owner.callback != null && !owner.cancelled) {
            owner.callback.onEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The animator framework also calls onAnimationEnd after a cancel, so the cancelled check
        // there decides whether onEnd follows this onCancel.
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }
}
