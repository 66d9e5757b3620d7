/*
 * Click handler that flips the activity's flashOn flag, then redraws the light button and passes
 * the new value to cameraManager.setTorch.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class AfantiMathToggleListener implements View.OnClickListener {
    final AfantiMathActivity activity;

    AfantiMathToggleListener(AfantiMathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the button update and the torch call both read the new
        // state.
        activity.flashOn = !activity.flashOn;
        activity.updateLightButton();
        activity.cameraManager.setTorch(activity.flashOn);
    }
}
