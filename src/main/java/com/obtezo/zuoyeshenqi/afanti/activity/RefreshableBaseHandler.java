/*
 * Main-thread side of the load flow: message 1793, sent by RefreshableBaseLoadThread with the mode
 * in arg1, is passed to handleLoadResult; other codes are ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class RefreshableBaseHandler extends Handler {
    final RefreshableBaseActivity activity;
    RefreshableBaseHandler(RefreshableBaseActivity activity){
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1793:
                activity.handleLoadResult(msg.arg1);
                break;

        }
    }
}
