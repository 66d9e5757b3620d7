/*
 * Chrome client for the browser activity: it shows JavaScript alerts as native dialogs and drives
 * the activity's progress bar while the page loads.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obtezo.zuoyeshenqi.afanti.utils.AlertDialogHelper;

class BrowserChromeClient extends WebChromeClient {

    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialogHelper(activity).showMessage(message);
        // The alert is confirmed at once rather than when the dialog closes, and returning true
        // tells WebView the alert was handled, so it shows no dialog of its own.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // Once the page has any content height the bar is hidden; until then it shows the raw 0 to
        // 100 progress value.
        if (activity.webView.getContentHeight() != 0) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(progress);
        }
    }

}
