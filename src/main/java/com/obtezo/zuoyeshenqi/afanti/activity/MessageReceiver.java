/*
 * Broadcast receiver that logs each new-message broadcast and has the message activity refresh its
 * tab badges. The intent's extras are not read.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class MessageReceiver extends BroadcastReceiver {

    final MessageActivity activity;

    MessageReceiver(MessageActivity MessageActivity) {
        activity = MessageActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.d("MessageActivity", "has new message");
        activity.refreshBadges();
    }
}
