/*
 * Sends message 0 to FirstShowActivity's uiHandler when the splash timer expires; TimeoutTimerTask
 * sends message 1.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    final FirstShowActivity activity;

    SplashTimerTask(FirstShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer callbacks run off the main thread, so the screen change goes through the handler.
        activity.uiHandler.sendEmptyMessage(0);
    }
}
