package com.obtezo.zuoyeshenqi.afanti.fragment;

/**
 * Forwards a, c and d to leftGuideItem's start, end and cancel. b is ignored, and a null
 * leftGuideItem is skipped.
 */
class PannelAnimatorListener implements com.c.a.b {
    final TakePicGuidePage1Fragment pannel;

    PannelAnimatorListener(TakePicGuidePage1Fragment pannel) {
        this.pannel = pannel;
    }

    @Override
    public void a(com.c.a.a animation) {
        if (pannel.leftGuideItem != null) {
            pannel.leftGuideItem.onGuideAnimationStart();
        }
    }

    @Override
    public void b(com.c.a.a animation) {}

    @Override
    public void c(com.c.a.a animation) {
        if (pannel.leftGuideItem != null) {
            pannel.leftGuideItem.onGuideAnimationEnd();
        }
    }

    @Override
    public void d(com.c.a.a animation) {
        if (pannel.leftGuideItem != null) {
            pannel.leftGuideItem.onGuideAnimationCancel();
        }
    }
}
