/*
 * Click listener for the guide's next button that finishes the guide, the same exit as a left
 * fling on the last page.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class GuideNextClickListener2 implements View.OnClickListener {
    final AfantiMathGuideActivity activity;

    GuideNextClickListener2(AfantiMathGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishGuide();
    }
}
