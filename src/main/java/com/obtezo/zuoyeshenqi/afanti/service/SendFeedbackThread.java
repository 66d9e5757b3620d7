/*
 * Acknowledges receipt of one pushed message id to the server off the calling thread. It sends the
 * install id, the version string resource, the fixed value "a" and the id. The server's reply is
 * only logged; nothing retries after a failure or an empty response.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

class SendFeedbackThread extends Thread {
    final AppMessageManager manage;
    final int msgId;

    SendFeedbackThread(AppMessageManager manage, int msgId) {
        super();
        this.manage = manage;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        Context ctx = LeshangxueApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        String INSTALL_ID = sp.getString("INSTALL_ID", null);
        String version = ctx.getResources().getString(R.string.version) + "";
        Logger.d("send_feedback_msg_receive", INSTALL_ID + "," + version + "," + "a" + "," + msgId);
        String res = ConnectionManager.getInstance().markReceiveMessage(INSTALL_ID, version, "a", msgId);
        Logger.d("send_feedback_msg_recieve", "res:" + res);
    }
}
