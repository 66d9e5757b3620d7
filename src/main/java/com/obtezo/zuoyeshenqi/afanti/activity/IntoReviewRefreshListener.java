/*
 * Confirms a date pick. It hides the picker, applies the picked time, and only then recounts, so
 * the count uses the new time.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * @Description: “确认”按钮监听器
 */
class IntoReviewRefreshListener implements View.OnClickListener {

    final IntoReviewActivity activity;

    IntoReviewRefreshListener(IntoReviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideDatePicker();
        activity.applyPickedTime();
        activity.refreshImageCount();
    }

}
