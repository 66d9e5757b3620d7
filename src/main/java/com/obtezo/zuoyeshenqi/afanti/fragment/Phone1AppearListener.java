package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to slideInPhone1. a() makes phone1 visible, since onCreateView left it invisible, and
 * c() only logs.
 */
class Phone1AppearListener extends c {
    final TakePicGuidePage0Fragment owner;

    Phone1AppearListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate","animatorPhone1Appear start");
        owner.phone1.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate","animatorPhone1Appear end");
    }
}
