package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

class ShowSecondButtonListener extends com.c.a.c {
    final TakePicGuidePage1Fragment view;

    ShowSecondButtonListener(TakePicGuidePage1Fragment view) {
        this.view = view;
    }

    /**
     * Makes the fragment's buttonLayout visible whenever a is called.
     */
    @Override
    public void a(com.c.a.a animation) {
        view.buttonLayout.setVisibility(View.VISIBLE);

    }
}
