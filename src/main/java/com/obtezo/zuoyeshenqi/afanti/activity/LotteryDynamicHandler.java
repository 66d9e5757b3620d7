/*
 * Dispatches messages on the handler's thread. Message 1, which LotteryDynamicRunnable sends with
 * the top prize reply, goes to handleLotteryResponse. Message 2 goes to handleOtherMessage, and
 * any other code is ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class LotteryDynamicHandler extends Handler {

    final LotteryDynamicActivity activity;

    LotteryDynamicHandler(LotteryDynamicActivity LotteryDynamicActivity) {
        activity = LotteryDynamicActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 1: {

                activity.handleLotteryResponse(msg);
                break;
            }
            case 2: {

                activity.handleOtherMessage(msg);
                break;
            }
            default: {
            }
        }
    }
}
