/*
 * Click handler whose only action is calling removeSubmitView on the detail activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    RetryClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeSubmitView();
    }
}
