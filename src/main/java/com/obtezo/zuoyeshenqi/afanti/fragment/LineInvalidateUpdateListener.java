package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.c.a.an;
import com.c.a.au;

class LineInvalidateUpdateListener implements au {
    final TakePicGuidePage0Fragment guideViews;

    LineInvalidateUpdateListener(TakePicGuidePage0Fragment guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public void a(an animation) {
        // Forces guideLine to redraw on each call; invalidate() only schedules the draw.
        guideViews.guideLine.invalidate();
    }
}
