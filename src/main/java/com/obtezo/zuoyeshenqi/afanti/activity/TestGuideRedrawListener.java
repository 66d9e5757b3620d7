package com.obtezo.zuoyeshenqi.afanti.activity;

class TestGuideRedrawListener implements com.c.a.au {
    final TestGuideActivity activity;

    TestGuideRedrawListener(TestGuideActivity testGuideActivity) {
        activity = testGuideActivity;
    }

    @Override
    public void a(com.c.a.an an) {
        // Forces animatedView to redraw on each callback.
        activity.animatedView.invalidate();
    }
}
