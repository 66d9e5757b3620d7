/*
 * Opens the picker dialog only when every filter has a selection. Otherwise it shows a toast
 * saying the filter conditions are incomplete.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

/**
 * @Description: “提交”按钮监听器
 */
class IntoReviewSubmitListener implements View.OnClickListener {

    final IntoReviewActivity activity;

    IntoReviewSubmitListener(IntoReviewActivity activity){
        this.activity = activity;
    }
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (activity.hasSelections()) {
            activity.showPickerDialog();
        } else {
            ToastUtils.showShortToast("筛选条件不完整");
        }
    }
}
