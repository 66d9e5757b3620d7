/*
 * Runnable that calls showSubmitViewIfNeeded on the detail activity when it runs.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class ReloadRunnable2 implements Runnable {

    final QuestionDetailActivity activity;

    ReloadRunnable2(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showSubmitViewIfNeeded();
    }
}
