/*
 * Sends message 1 to FirstShowActivity's uiHandler when its timer fires, from the timer's own
 * background thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import java.util.TimerTask;

class TimeoutTimerTask extends TimerTask {

    final FirstShowActivity activity;

    TimeoutTimerTask(FirstShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Fallback if the splash tick was lost; the handler moves on only once.
        activity.uiHandler.sendEmptyMessage(1);
    }
}
