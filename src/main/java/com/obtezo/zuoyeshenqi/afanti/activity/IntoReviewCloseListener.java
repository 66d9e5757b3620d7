/*
 * Closes IntoReviewActivity when the close button is clicked.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * @Description: "关闭"按钮监听器
 */
class IntoReviewCloseListener implements View.OnClickListener {

    final IntoReviewActivity activity;

    IntoReviewCloseListener(IntoReviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
