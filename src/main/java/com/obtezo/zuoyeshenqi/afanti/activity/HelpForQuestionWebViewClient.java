/*
 * Keeps question-help navigation inside the activity's WebView, aborts loads that hit SSL errors,
 * and hides the activity's progress bar when a page finishes.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @Description: HelpForQuestion 中的webView的Client
 */
class HelpForQuestionWebViewClient extends WebViewClient {

    final HelpForQuestionActivity activity;

    HelpForQuestionWebViewClient(HelpForQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every clicked link is loaded in this same view, and returning true keeps the system from
        // handing the URL to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler, SslError error) {
        // Cancelling makes the WebView abort this load instead of proceeding.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
