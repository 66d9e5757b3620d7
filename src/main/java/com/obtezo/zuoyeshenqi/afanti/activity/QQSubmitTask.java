package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * Sends the QQ number that validateQq stored and hands the reply (null on a failed request) to the
 * screen's handler.
 */
class QQSubmitTask extends Thread {
    final ChangeUserQQActivity activity;

    QQSubmitTask(ChangeUserQQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = ConnectionManager.getInstance().changeUserProperty("qq", activity.qq);
        Message msg = activity.handler.obtainMessage(0, result);
        activity.handler.sendMessage(msg);
    }
}
