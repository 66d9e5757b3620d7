package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to fadeOutPhone3. Only a() changes anything, showing phone3. c() just logs.
 */
class Phone3HideListener extends c {
    final TakePicGuidePage0Fragment owner;

    Phone3HideListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate","animatorPhone3disappear start");
        owner.phone3.setVisibility(View.VISIBLE);

    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate","animatorPhone3Disappear end");
    }
}
