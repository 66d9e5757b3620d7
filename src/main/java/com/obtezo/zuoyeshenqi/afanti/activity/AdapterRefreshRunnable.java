/*
 * Runnable that, when run, switches the detail activity's adapter into its blurred state by
 * calling setBlurred(true).
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class AdapterRefreshRunnable implements Runnable {

    final QuestionDetailActivity activity;

    AdapterRefreshRunnable(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.setBlurred(true);
    }
}
