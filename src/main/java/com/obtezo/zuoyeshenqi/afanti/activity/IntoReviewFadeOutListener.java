package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class IntoReviewFadeOutListener implements com.c.a.b {

    final IntoReviewActivity activity;
    final View view;

    IntoReviewFadeOutListener(IntoReviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void a(com.c.a.a animator) {

    }

    @Override
    public void b(com.c.a.a animator) {

    }

    @Override
    public void c(com.c.a.a animator) {

        // Only c acts, clearing the view's animation; a, b and d are empty.
        view.clearAnimation();
    }

    @Override
    public void d(com.c.a.a animator) {

    }
}
