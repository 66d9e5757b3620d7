package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

import com.c.a.a;
import com.c.a.c;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class LineAppearAnimatorListener extends c {
    final TakePicGuidePage0Fragment guideViews;

    LineAppearAnimatorListener(TakePicGuidePage0Fragment guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public void a(a animation) {
        Logger.d("testAnimate", "animatorLineAppear start");
        // guideLine keeps the visibility its layout gave it until this callback, which the log
        // marks as the start.
        guideViews.guideLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(a animation) {
        Logger.d("testAnimate", "animatorLineAppear end");
    }
}
