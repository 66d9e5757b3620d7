package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Only logs. Unlike the up and down listeners, it changes no view of guideViews.
 */
class ReferLineAppearAnimatorListener extends c {
    final TakePicGuidePage0Fragment guideViews;

    ReferLineAppearAnimatorListener(TakePicGuidePage0Fragment guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate", "animatorSetReferLineAppear start");
    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate", "animatorSetReferLineAppear end");
    }
}
