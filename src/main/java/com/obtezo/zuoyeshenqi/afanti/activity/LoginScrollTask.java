/*
 * Timer task that posts message 464753 to the activity's handler, moving the scroll and focus work
 * onto the handler's thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import java.util.TimerTask;

class LoginScrollTask extends TimerTask {

    final LoginActivity activity;

    LoginScrollTask(LoginActivity LoginActivity) {
        activity = LoginActivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(464753);
    }
}
