/*
 * Back click handler. With no question, or a status index other than 1, the activity finishes
 * unless checkFirstAnswerReward returns true. With status 1, checkLogin must also return true, and
 * when it returns false checkFirstAnswerReward is not called.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    BackClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.question == null || activity.question.getStatus().index != 1) {
            if(!activity.checkFirstAnswerReward()){
                activity.finish();
            }
        } else {
            if (activity.checkLogin() && !activity.checkFirstAnswerReward()) {
                activity.finish();
            }
        }
    }

}
