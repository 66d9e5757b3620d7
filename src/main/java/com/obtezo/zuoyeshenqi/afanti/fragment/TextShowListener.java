package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to textSet. The start makes guideText visible, since onCreateView hides it; the end only
 * logs.
 */
class TextShowListener extends AnimatorListenerAdapter {
    final TakePicGuidePage0Fragment owner;

    TextShowListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.d("testAnimate","animatorTextShow start");
        owner.guideText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("testAnimate","animatorTextShow end");
    }
}
