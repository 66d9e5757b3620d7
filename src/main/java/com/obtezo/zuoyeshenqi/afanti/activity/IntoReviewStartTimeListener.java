/*
 * Switches the date picker to begin-time mode and opens it at a fixed starting date rather than
 * today. The end-time listener, by contrast, uses today.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * @Description: 起始时间选择按钮监听器
 */
class IntoReviewStartTimeListener implements View.OnClickListener {

    final IntoReviewActivity activity;

    IntoReviewStartTimeListener(IntoReviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isSelectingBegin = true;
        activity.isSelectingEnd = false;
        activity.selectTipsText.setText("请选择开始时间");
        // The null listener means the pick is read later, when it is confirmed.
        activity.datePicker.init(2015, 2,
                1, null);
        activity.showDatePicker();
    }
}
