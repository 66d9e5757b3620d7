package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.c.a.an;
import com.c.a.au;

class TextInvalidateUpdateListener implements au {
    final TakePicGuidePage1Fragment fragment;

    TextInvalidateUpdateListener(TakePicGuidePage1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(an animation) {
        // Forces guideText2View to redraw on each call so its drawing stays current.
        fragment.guideText2View.invalidate();
    }

}
