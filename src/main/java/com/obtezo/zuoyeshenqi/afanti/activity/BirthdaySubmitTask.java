/*
 * Runs the network call on its own thread and posts the raw reply through activity.handler, so
 * BirthdayHandler handles it on the handler's thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * Sends birthdaySubmitText as the user's birth date and hands the reply (null on a failed
 * request) to the screen's handler.
 */
class BirthdaySubmitTask extends Thread {
    final ChangeBirthdayActivity activity;

    BirthdaySubmitTask(ChangeBirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = ConnectionManager.getInstance().changeUserProperty("birth_date", activity.birthdaySubmitText);
        // what is 0 and obj is the reply; ChangeReplyHandler reads only obj and treats null as a
        // failed request.
        Message msg = activity.handler.obtainMessage(0, result);
        activity.handler.sendMessage(msg);
    }
}
