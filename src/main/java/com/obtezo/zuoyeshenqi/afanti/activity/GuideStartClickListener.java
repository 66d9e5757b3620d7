package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * The start button on the last page ends the guide through the activity's finishGuide.
 */
class GuideStartClickListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideStartClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishGuide();
    }
}
