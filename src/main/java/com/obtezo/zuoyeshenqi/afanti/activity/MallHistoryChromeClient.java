/*
 * Chrome client for the exchange-history web view. Page alerts become app dialogs, and the
 * progress bar follows loading until the content has height.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obtezo.zuoyeshenqi.afanti.utils.AlertDialogHelper;

class MallHistoryChromeClient extends WebChromeClient {

    final MallHistoryActivity activity;

    MallHistoryChromeClient(MallHistoryActivity MallHistoryActivity) {
        activity = MallHistoryActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        (new AlertDialogHelper(activity)).showMessage(message);
        // Confirmed immediately, so the page script continues while the app dialog stays open.
        // Returning true stops the web view from showing its own alert.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        super.onProgressChanged(view, newProgress);

        // Once the page has any content height the bar is hidden, even when newProgress is still
        // below 100.
        if (activity.webView.getContentHeight() != 0) {
            activity.progressBar.setVisibility(View.GONE);
        }
        else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
