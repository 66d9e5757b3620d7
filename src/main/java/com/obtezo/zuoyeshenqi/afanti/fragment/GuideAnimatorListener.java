package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.c.a.a;
import com.c.a.b;

/**
 * Passes events of the whole guide sequence on to owner.callback. Nothing is reported while the
 * callback is null.
 */
class GuideAnimatorListener implements b {
    final TakePicGuidePage0Fragment owner;

    GuideAnimatorListener(TakePicGuidePage0Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(a animation) {
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }

    @Override
    public void b(a animation) {

    }

    @Override
    public void c(a animation) {
        // The end is not reported when cancelled is set. d() still reports cancellation.
        if (owner.callback != null && !owner.cancelled) {
            owner.callback.onEnd();
        }
    }

    @Override
    public void d(a animation) {
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }
}
