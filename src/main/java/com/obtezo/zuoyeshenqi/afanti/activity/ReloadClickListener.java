/*
 * Click handler that shows a loading progress message first and then reloads the page with load
 * type 1.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    ReloadClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProgress("加载中...");
        activity.loadPageData(1);
    }
}
