package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to fadeOutPhone2. a() shows phone2, which starts invisible, and c() hides it and shows
 * phone3 in its place.
 */
class Phone2HideListener extends c {
    final TakePicGuidePage0Fragment owner;

    Phone2HideListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate","animatorPhone2Disappear start");
        owner.phone2.setVisibility(View.VISIBLE);

    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate","animatorPhone2Disappear end");
        owner.phone2.setVisibility(View.INVISIBLE);
        owner.phone3.setVisibility(View.VISIBLE);
    }
}
