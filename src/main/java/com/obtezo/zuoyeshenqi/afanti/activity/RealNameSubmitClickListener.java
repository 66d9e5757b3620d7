/*
 * Forwards a tap on the submit button to ChangeRealNameActivity.submitName; the listener keeps no
 * state of its own beyond the screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class RealNameSubmitClickListener implements View.OnClickListener {
    final ChangeRealNameActivity activity;

    RealNameSubmitClickListener(ChangeRealNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitName();
    }
}
