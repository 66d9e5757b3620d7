package com.obtezo.zuoyeshenqi.afanti.activity;

class FilterPromptRunnable implements Runnable {

    final QuestionDetailActivity activity;

    FilterPromptRunnable(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only asks the activity to show the submit view when needed.
        activity.showSubmitViewIfNeeded();
    }
}
