/*
 * Click handler whose only action is calling showSubmitViewIfNeeded on the detail activity, the
 * same as RefreshClickListener and ReloadRunnable2.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class DetailRefreshClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    DetailRefreshClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.showSubmitViewIfNeeded();
    }
}
