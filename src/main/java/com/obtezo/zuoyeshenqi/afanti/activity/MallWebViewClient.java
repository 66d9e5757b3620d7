package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Keeps links in the mall's WebView, hides the bar when a page is done and shows the retry
 * button when loading fails.
 */
class MallWebViewClient extends WebViewClient {
    final Button errorButton;
    final ProgressBar progressBar;

    MallWebViewClient(Button errorButton, ProgressBar progressBar) {
        this.errorButton = errorButton;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        errorButton.setVisibility(View.VISIBLE);
    }
}
