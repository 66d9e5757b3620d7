/*
 * Handles the two stage messages that HelpForQuestionUrlLoader sends: 423223 before the help URL
 * is built, and 29027 after it. The first shows the bar at 25, and the second sets it to 50 and
 * starts the page load.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * @Description: HelpForQuestionActivity的handler
 */
class HelpForQuestionHandler extends Handler {

    final HelpForQuestionActivity activity;

    HelpForQuestionHandler(HelpForQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 29027:
                activity.progressBar.setProgress(50);
                // If helpUrl was never set, nothing loads and the bar stays at 50.
                if (activity.helpUrl != null) activity.webView.loadUrl(activity.helpUrl);
                break;
            case 423223:
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setProgress(25);
                break;
        }
    }
}
