package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.c.a.an;
import com.c.a.au;

/**
 * Attached to textSet. Invalidating guideText makes the view redraw with its current animated
 * values.
 */
class GuideLineUpdateListener implements au {
    final TakePicGuidePage0Fragment owner;

    GuideLineUpdateListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(an animation) {
        owner.guideText.invalidate();
    }
}
