/*
 * Hides the date picker when the filter area is clicked, discarding the pick without applying it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * @Description: 点击后隐藏日期选择器
 */
class IntoReviewFilterListener implements View.OnClickListener {

    final IntoReviewActivity activity;

    IntoReviewFilterListener(IntoReviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideDatePicker();
    }

}
