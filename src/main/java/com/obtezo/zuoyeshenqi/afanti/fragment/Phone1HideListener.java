/*
 * Listener on the second step of the guide sequence, which runs right after phone1 has slid in;
 * the start handler only logs, and phone1 is set invisible at the moment the sequence moves on to
 * fadeOutPhone2.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to fadeOutPhone1. The end hides phone1 again after its fade to alpha 0.
 */
class Phone1HideListener extends AnimatorListenerAdapter {
    final TakePicGuidePage0Fragment owner;

    Phone1HideListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.d("testAnimate","animatorPhone1DisAppear start");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("testAnimate","animatorPhone1DisAppear end");
        owner.phone1.setVisibility(View.INVISIBLE);
    }
}
