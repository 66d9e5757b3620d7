/*
 * Drives the question-help page's progress bar from WebView load progress while the page has no
 * rendered content, and hides the bar once content height is nonzero.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * @Description: HelpForQuestion中的webView的webChromeClient
 */
class HelpForQuestionChromeClient extends WebChromeClient {

    final HelpForQuestionActivity activity;

    HelpForQuestionChromeClient(HelpForQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (activity.webView.getContentHeight() == 0) {
            activity.progressBar.setVisibility(View.VISIBLE);
            // Message 29027 leaves the bar at 50, and this maps load progress 0–100 onto 50–100;
            // for example 40 becomes 70.
            activity.progressBar.setProgress(progress / 2 + 50);
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

}
