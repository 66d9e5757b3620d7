package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

class ShowFirstButtonListener extends com.c.a.c {
    final TakePicGuidePage1Fragment view;

    ShowFirstButtonListener(TakePicGuidePage1Fragment view) {
        this.view = view;
    }

    /**
     * Makes the fragment's guideText2View visible. The field named view holds the fragment.
     */
    @Override
    public void a(com.c.a.a animation) {
        view.guideText2View.setVisibility(View.VISIBLE);
    }
}
