/*
 * Handles message 23, posted by SeekHelpLoadRunnable, on the handler's thread: it refreshes the
 * user list using the request type carried in arg1.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class SeekHelpHandler extends Handler {
    final SeekHelpActivity activity;

    SeekHelpHandler(SeekHelpActivity seekHelpActivity) {
        activity = seekHelpActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 23:
                activity.refreshUsers(msg.arg1);
                // Clearing loading lets the refresh listener issue new requests again.
                activity.loading = false;
                break;
            default:
                break;
        }
    }
}
