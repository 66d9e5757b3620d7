/*
 * Switches the date picker to end-time mode and sets the two selection flags so they exclude each
 * other. It then opens the picker at today's date.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import java.util.Calendar;

/**
 * @Description: 结束时间选择按钮监听器
 */
class IntoReviewEndTimeListener implements View.OnClickListener {

    final IntoReviewActivity activity;

    IntoReviewEndTimeListener(IntoReviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isSelectingEnd = true;
        activity.isSelectingBegin = false;
        activity.selectTipsText.setText("请选择结束时间");
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same as DatePicker.init expects, so it is passed
        // without adjustment.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // A null listener means date changes are read later rather than reported.
        activity.datePicker.init(currentYear, currentMonth, currentDay, null);
        activity.showDatePicker();
    }
}
