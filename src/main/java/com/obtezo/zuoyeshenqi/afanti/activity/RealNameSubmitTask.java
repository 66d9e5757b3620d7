/*
 * Runs on its own thread, reads the name box, and posts the server reply to the screen's handler
 * as message 0 with the reply as obj.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * Sends the trimmed name and hands the reply (null on a failed request) to the screen's handler.
 */
class RealNameSubmitTask extends Thread {
    final ChangeRealNameActivity activity;

    RealNameSubmitTask(ChangeRealNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The sent value is stored on the activity before the request, so the reply side can read
        // exactly what was sent.
        activity.newName = activity.nameEdit.getText().toString().trim();
        String result = ConnectionManager.getInstance().changeRealName(activity.newName);
        Message msg = activity.handler.obtainMessage(0, result);
        // Sending through the handler moves the result off this worker thread.
        activity.handler.sendMessage(msg);
    }
}
