/*
 * Runs createTitle(mode) off the main thread, stores the string in activity.resultTitle, then
 * posts message 1793 with the mode in arg1 so the handler can finish on the main thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

class RefreshableBaseLoadThread extends Thread {
    final RefreshableBaseActivity activity;
    private int mode;

    public RefreshableBaseLoadThread(RefreshableBaseActivity activity, int mode) {
        super();
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The field is written before the message is sent, so the handler reads this load's
        // result.
        activity.resultTitle = activity.createTitle(mode);

        // notify main thread
        Message message = new Message();
        message.what = 1793;
        message.arg1 = mode;
        activity.handler.sendMessage(message);
    }
}
