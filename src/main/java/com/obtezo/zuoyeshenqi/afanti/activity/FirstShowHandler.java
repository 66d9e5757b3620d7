/*
 * Forwards every message to FirstShowActivity.goToNextScreen, whatever its what or obj.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the splash and timeout ticks. Either one moves on; goToNextScreen ignores the second.
 */
class FirstShowHandler extends Handler {

    final FirstShowActivity activity;

    FirstShowHandler(FirstShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.goToNextScreen();
    }
}
