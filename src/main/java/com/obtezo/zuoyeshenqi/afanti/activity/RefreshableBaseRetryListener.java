/*
 * Click handler for the no-network notify button that retries through loadFirstPage, so the login
 * check and progress display run again.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class RefreshableBaseRetryListener implements View.OnClickListener {
    final RefreshableBaseActivity activity;

    RefreshableBaseRetryListener(RefreshableBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadFirstPage();
    }
}
