/*
 * Handles message 26512 by copying each of the three tab counts into its badge view. Any other
 * message code is only logged.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class MessageHandler extends Handler {

    final MessageActivity activity;

    MessageHandler(MessageActivity MessageActivity) {

        activity = MessageActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 26512 : {

                // The bound is fixed at 3, so tabNumViews and tabCounts need at least three
                // entries each or get throws.
                for (int i = 0; i< 3; i++) {
                    activity.setBadgeNumber(activity.tabNumViews.get(i), activity.tabCounts.get(i));
                }
                break;

            }
            default:
                Logger.a("MessageActivity","not here," + msg.what);
                break;
        }
    }
}
