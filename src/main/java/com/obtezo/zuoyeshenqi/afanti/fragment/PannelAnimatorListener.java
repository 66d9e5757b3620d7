/*
 * Relays nineoldandroids animator callbacks for TakePicGuidePage1Fragment to its left guide item.
 * The item is read from the fragment at every callback rather than stored here, so it can be set
 * or swapped after this listener is attached to an animator.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

/**
 * Forwards start, end and cancel to leftGuideItem. Repeat is ignored, and a null
 * leftGuideItem is skipped.
 */
class PannelAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final TakePicGuidePage1Fragment pannel;

    PannelAnimatorListener(TakePicGuidePage1Fragment pannel) {
        this.pannel = pannel;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        if (pannel.leftGuideItem != null) {
            pannel.leftGuideItem.onGuideAnimationStart();
        }
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        if (pannel.leftGuideItem != null) {
            pannel.leftGuideItem.onGuideAnimationEnd();
        }
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
        if (pannel.leftGuideItem != null) {
            pannel.leftGuideItem.onGuideAnimationCancel();
        }
    }
}
