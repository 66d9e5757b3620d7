/*
 * Recounts the matching images whenever the subject spinner's selection changes. When nothing is
 * selected it does nothing, so the previous count stays.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * @Description: spinner选择监听器
 */
class IntoReviewSubjectSelectListener implements AdapterView.OnItemSelectedListener {

    final IntoReviewActivity activity;

    IntoReviewSubjectSelectListener(IntoReviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.refreshImageCount();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
