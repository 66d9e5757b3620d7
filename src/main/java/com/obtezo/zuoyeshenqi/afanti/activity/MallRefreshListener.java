/*
 * Retry button handler that hides the error button and reloads the mall url in the existing web
 * view.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class MallRefreshListener implements View.OnClickListener {

    final MallActivity activity;

    MallRefreshListener(MallActivity MallActivity) {
        activity = MallActivity;
    }

    @Override
    public void onClick(View v) {
        activity.errorButton.setVisibility(View.GONE);
        activity.webView.loadUrl(activity.url);
    }
}
