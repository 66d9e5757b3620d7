/*
 * Delayed task posted by AnswerReceiver. It re-lays out the options and, when the question's
 * status index is above 1, schedules the filter prompt.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class RefreshAnswerRunnable implements java.lang.Runnable {

    final AnswerReceiver receiver;

    RefreshAnswerRunnable(AnswerReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.layoutOptions();
        if (receiver.activity.question.getStatus().index > 1) {
            receiver.activity.scheduleFilterPrompt();
        }
    }
}
