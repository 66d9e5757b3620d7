/*
 * Fetches the lottery top prize text off the main thread and hands it to the activity's handler as
 * message 1, with the reply string in obj.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

public class LotteryDynamicRunnable implements Runnable {

    final LotteryDynamicActivity activity;

    public LotteryDynamicRunnable(LotteryDynamicActivity LotteryDynamicActivity) {
        activity = LotteryDynamicActivity;
    }

    @Override
    public void run() {
        final String msgResponse = ConnectionManager.getInstance().getLotteryTopPrize();

        // Message.obtain takes a message from the system pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = msgResponse;
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }
}
