/*
 * Collect button handler that logs an analytics event and calls syncCollection when checkLogin
 * returns true.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afantix.R;

class CollectClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    CollectClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.collectState == 0) {
        }

        // The event is logged before the login check, so it is counted even when the user is not
        // logged in.
        StatisticsUtil.onEvent(R.string.umeng1_question_detail_collect, activity.context);
        if (activity.checkLogin()) {
            activity.syncCollection();
        }
    }

}
