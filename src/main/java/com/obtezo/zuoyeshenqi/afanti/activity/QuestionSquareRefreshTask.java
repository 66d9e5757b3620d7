/*
 * Timer task that, while the activity's autoRefresh flag is set, calls requestQuestions with mode
 * 0 and page 2 on the timer's thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import java.util.TimerTask;

class QuestionSquareRefreshTask extends TimerTask {
    QuestionSquareActivity activity;
    QuestionSquareRefreshTask(QuestionSquareActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.autoRefresh) {
            activity.requestQuestions(0, 2);
        }
    }
}
