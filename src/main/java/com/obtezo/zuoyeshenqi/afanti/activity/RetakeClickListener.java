/*
 * Retake click handler. When a question exists it logs an analytics event keyed by the question's
 * error code; it then opens CameraActivity with SOURCE set to retry and finishes the detail
 * screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;

class RetakeClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    RetakeClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.question != null){
            StatisticsUtil.onEvent("return_to_camera_"+activity.question.getErrorCode(), activity);
        }
        activity.startActivity(new Intent(activity, CameraActivity.class).putExtra("SOURCE", "retry"));
        activity.finish();
    }
}
