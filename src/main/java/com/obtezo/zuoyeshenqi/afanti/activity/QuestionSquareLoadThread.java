/*
 * Background thread that calls the activity's requestQuestions with a mode fixed at construction
 * and a page set through withPage, which returns the thread so start() can be chained.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class QuestionSquareLoadThread extends Thread {
    /**
     * Stays 0 if withPage is not called before start.
     */
    private int page;
    private int mode;

    final QuestionSquareActivity activity;

    public QuestionSquareLoadThread(QuestionSquareActivity activity, int mode) {
        super();

        this.activity = activity;
        this.mode = mode;
    }

    public Thread withPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    public void run() {
        activity.requestQuestions(mode, page);
    }
}
