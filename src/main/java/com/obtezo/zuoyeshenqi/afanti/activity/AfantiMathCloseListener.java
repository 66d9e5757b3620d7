/*
 * Click handler that calls the activity's camera manager closeDriver first and then finishes the
 * math activity, in that order.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class AfantiMathCloseListener implements View.OnClickListener {

    final AfantiMathActivity activity;

    AfantiMathCloseListener(AfantiMathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cameraManager.closeDriver();
        activity.finish();
    }
}
