/*
 * Click handler that closes the report result screen by finishing ResultOfReportActivity, changing
 * nothing else.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class ResultOfReportCloseListener implements View.OnClickListener {
    final ResultOfReportActivity activity;

    ResultOfReportCloseListener(ResultOfReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
