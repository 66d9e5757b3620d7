/*
 * Opens the math guide screen when the view is clicked, building the intent from the activity's
 * stored context rather than from the clicked view.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

class AfantiMathGuideClickListener implements View.OnClickListener {
    final AfantiMathActivity activity;

    AfantiMathGuideClickListener(AfantiMathActivity afantiMathActivity) {
        activity = afantiMathActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, AfantiMathGuideActivity.class));
    }
}
