package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * @Description: HelpActivity的handler
 */
class HelpHandler extends Handler {

    final HelpActivity activity;

    HelpHandler(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by HelpActivityUrlLoader after helpUrl is set. A null URL leaves the page unloaded.
            case 1814:
                activity.progressBar.setProgress(50);
                if (activity.helpUrl != null) activity.webView.loadUrl(activity.helpUrl);
                break;
            // Sent first by the loader.
            case 424535:
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setProgress(25);
                break;
        }
    }
}
