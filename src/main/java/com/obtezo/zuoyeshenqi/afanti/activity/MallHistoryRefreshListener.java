/*
 * Retry button handler that hides the error button and reloads the activity's url in the same web
 * view.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class MallHistoryRefreshListener implements View.OnClickListener {

    final MallHistoryActivity activity;

    MallHistoryRefreshListener(MallHistoryActivity MallHistoryActivity) {
        activity = MallHistoryActivity;

    }

    @Override
    public void onClick(View v) {
        activity.errorButton.setVisibility(View.GONE);
        activity.webView.loadUrl(activity.url);
    }
}
