/*
 * Chrome client for the mall web view. Page alerts become app dialogs, and the progress bar
 * follows loading until the content has height.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obtezo.zuoyeshenqi.afanti.utils.AlertDialogHelper;

class MallChromeClient extends WebChromeClient {

    final MallActivity activity;

    MallChromeClient(MallActivity MallActivity) {
        activity = MallActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        (new AlertDialogHelper(activity)).showMessage(message);
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Non-zero content height counts as rendered, so the bar is hidden even when newProgress
        // is below 100.
        if (activity.webView.getContentHeight() != 0) {
            activity.progressBar.setVisibility(View.GONE);
        }
        else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
