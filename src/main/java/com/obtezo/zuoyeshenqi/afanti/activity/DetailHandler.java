/*
 * Turns message 1000 into a UiRefreshRunnable run on the detail activity's UI thread, which calls
 * presentResult; every other message code is ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class DetailHandler extends Handler {
    DetailHandler(AfantiMathDetailActivity activity) {
        this.activity = activity;
    }

    final AfantiMathDetailActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                activity.runOnUiThread(new UiRefreshRunnable(this));
                break;
        }
    }
}
