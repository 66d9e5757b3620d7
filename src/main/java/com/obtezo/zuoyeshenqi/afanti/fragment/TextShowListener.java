package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Attached to textSet. a() makes guideText visible, since onCreateView hides it, and c() only
 * logs.
 */
class TextShowListener extends c {
    final TakePicGuidePage0Fragment owner;

    TextShowListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate","animatorTextShow start");
        owner.guideText.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate","animatorTextShow end");
    }
}
