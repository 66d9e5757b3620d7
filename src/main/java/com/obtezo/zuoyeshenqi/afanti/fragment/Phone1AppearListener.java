package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to slideInPhone1. The start makes phone1 visible, since onCreateView left it invisible, and
 * the end only logs.
 */
class Phone1AppearListener extends AnimatorListenerAdapter {
    final TakePicGuidePage0Fragment owner;

    Phone1AppearListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.d("testAnimate","animatorPhone1Appear start");
        owner.phone1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("testAnimate","animatorPhone1Appear end");
    }
}
