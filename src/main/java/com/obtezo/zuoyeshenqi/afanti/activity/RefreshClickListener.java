/*
 * Click handler whose only action is calling showSubmitViewIfNeeded on the detail activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class RefreshClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    RefreshClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.showSubmitViewIfNeeded();
    }

}
