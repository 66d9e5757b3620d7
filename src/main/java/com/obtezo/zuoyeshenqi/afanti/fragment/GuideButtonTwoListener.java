/*
 * Click handler for one of SharePannelDialog's buttons; it passes the dialog to callback.onStepTwo
 * and does not check host.callback for null.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.view.View;

class GuideButtonTwoListener implements View.OnClickListener {
    final SharePannelDialog host;

    GuideButtonTwoListener(SharePannelDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.callback.onStepTwo(host);
    }
}
