/*
 * Listener for phone3's fade from alpha 1 to 0: the start handler sets phone3 visible so the fade
 * can be seen, and the end handler only logs, leaving phone3 visible at alpha 0.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to fadeOutPhone3. Only the start changes anything, showing phone3. The end just logs.
 */
class Phone3HideListener extends AnimatorListenerAdapter {
    final TakePicGuidePage0Fragment owner;

    Phone3HideListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.d("testAnimate","animatorPhone3disappear start");
        owner.phone3.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("testAnimate","animatorPhone3Disappear end");
    }
}
