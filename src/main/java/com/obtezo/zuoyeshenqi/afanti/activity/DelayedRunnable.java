/*
 * Carries a detail activity, a text and a flag for MathDetailLoadTask, which reaches them through
 * this object once the delay has passed.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Waits 600 ms off the UI thread, then posts MathDetailLoadTask.
 */
class DelayedRunnable implements Runnable {

    DelayedRunnable(AfantiMathDetailActivity activity, String text, boolean flag) {
        this.activity = activity;
        this.text = text;
        this.flag = flag;
    }

    final AfantiMathDetailActivity activity;
    final String text;
    final boolean flag;


    @Override
    public void run() {
        try {
            Thread.sleep(600);
            activity.runOnUiThread(new MathDetailLoadTask(this));
        } catch (InterruptedException e) {
            // An interrupt during the sleep means the load task is never posted; only the stack
            // trace is printed.
            e.printStackTrace();
        }
    }

}
