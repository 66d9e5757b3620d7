package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to fadeOutPhone2. The start shows phone2, which starts invisible; the end hides it and shows
 * phone3 in its place.
 */
class Phone2HideListener extends AnimatorListenerAdapter {
    final TakePicGuidePage0Fragment owner;

    Phone2HideListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.d("testAnimate","animatorPhone2Disappear start");
        owner.phone2.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("testAnimate","animatorPhone2Disappear end");
        owner.phone2.setVisibility(View.INVISIBLE);
        owner.phone3.setVisibility(View.VISIBLE);
    }
}
