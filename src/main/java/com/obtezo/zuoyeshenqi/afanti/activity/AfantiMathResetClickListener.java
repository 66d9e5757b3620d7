/*
 * Resets the math activity's photo state on click, then restarts the sweep.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class AfantiMathResetClickListener implements View.OnClickListener {
    final AfantiMathActivity activity;

    AfantiMathResetClickListener(AfantiMathActivity afantiMathActivity) {
        activity = afantiMathActivity;
    }

    @Override
    public void onClick(View v) {
        // Both fields are cleared before restartSweep runs, so it sees no pending photo.
        activity.photoTaken = false;
        activity.photoFile = null;
        activity.restartSweep();
    }
}
