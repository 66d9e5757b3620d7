/*
 * Runs off the main thread once per new choice; the reply reaches the screen's handler as message
 * 0, so the result is applied on the handler's thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * Sends pendingSex as the user's gender and hands the reply (null on a failed request) to the
 * screen's handler.
 */
class SexualSubmitTask extends Thread {
    final ChangeUserSexualActivity activity;

    SexualSubmitTask(ChangeUserSexualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The property key is "gender" and the value is exactly the chosen entry from sexNames.
        String result = ConnectionManager.getInstance().changeUserProperty("gender", activity.pendingSex);
        Message msg = activity.handler.obtainMessage(0, result);
        activity.handler.sendMessage(msg);
    }
}
