package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to fadeOutPhone1. c() hides phone1 again after its fade to alpha 0.
 */
class Phone1HideListener extends c {
    final TakePicGuidePage0Fragment owner;

    Phone1HideListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate","animatorPhone1DisAppear start");
    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate","animatorPhone1DisAppear end");
        owner.phone1.setVisibility(View.INVISIBLE);
    }
}
