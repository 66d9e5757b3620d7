/*
 * Handles taps on the guide's next text with no page check, so the guide ends from any page.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * The next text ends the guide through the activity's finishGuide.
 */
class GuideNextClickListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideNextClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishGuide();
    }
}
