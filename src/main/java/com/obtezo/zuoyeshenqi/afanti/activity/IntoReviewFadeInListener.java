package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class IntoReviewFadeInListener implements com.c.a.b {

    /**
     * a shows the date picker panel and d clears the animated view's animation; b and c do
     * nothing.
     */
    final IntoReviewActivity activity;
    final View view;

    IntoReviewFadeInListener(IntoReviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void a(com.c.a.a animator) {
        activity.datePickerPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(com.c.a.a animator) {

    }

    @Override
    public void c(com.c.a.a animator) {

    }

    @Override
    public void d(com.c.a.a animator) {
        view.clearAnimation();
    }
}
