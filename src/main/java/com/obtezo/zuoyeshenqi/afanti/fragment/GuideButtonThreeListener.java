/*
 * Click handler for one of SharePannelDialog's buttons; it passes the dialog to
 * callback.onStepThree and does not check host.callback for null.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

class GuideButtonThreeListener implements View.OnClickListener {
    final SharePannelDialog host;

    GuideButtonThreeListener(SharePannelDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.callback.onStepThree(host);
    }
}
