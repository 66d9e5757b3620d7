/*
 * Click handler for one of SharePannelDialog's buttons; it passes the dialog to
 * callback.onStepFour and does not check host.callback for null.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

class GuideButtonFourListener implements View.OnClickListener {

    final SharePannelDialog host;

    GuideButtonFourListener(SharePannelDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.callback.onStepFour(host);
    }
}
