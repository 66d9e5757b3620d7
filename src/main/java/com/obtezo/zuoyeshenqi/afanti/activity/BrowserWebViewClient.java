package com.obtezo.zuoyeshenqi.afanti.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the browser activity's WebView and hides its progress bar when a page
 * finishes.
 */
class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The shouldOverrideUrlLoading(WebView, String url) method is called
        // when the user clicks on a link and this WebViewClient is associated
        // with that WebView with a call to WebView.setWebViewClient(WebViewClient).
        view.loadUrl(url);

        // Returning true after loading the URL here keeps navigation in this WebView instead of
        // passing it elsewhere.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // When the page is finished, hide the progress bar.
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Reject pages whose certificate fails validation
        handler.cancel();
    }
}
