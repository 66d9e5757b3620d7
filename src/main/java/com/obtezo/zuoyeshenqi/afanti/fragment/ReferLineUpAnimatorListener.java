package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class ReferLineUpAnimatorListener extends c {
    final TakePicGuidePage0Fragment guideViews;

    ReferLineUpAnimatorListener(TakePicGuidePage0Fragment guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate", "animatorReferLineUp start");
        // referLineUp keeps the visibility its layout gave it until this callback, which the log
        // marks as the start.
        guideViews.referLineUp.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate", "animatorReferLineUp end");
    }
}
