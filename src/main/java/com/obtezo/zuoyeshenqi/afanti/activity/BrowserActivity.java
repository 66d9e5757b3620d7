/*
 * Shows a web page inside the app, with the URL taken from the TARGET_URL extra. Cookies are
 * synced into the WebView first. JavaScript, the page and chrome clients and a bridge object named
 * "test" are then attached before the page loads.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afanti.network.CookieHelper;
import com.obtezo.zuoyeshenqi.afantix.R;

public class BrowserActivity extends BaseActivity {

    private String targetUrl;
    WebView webView;
    ProgressBar progressBar;

    private void prepareHelp() {
        CookieHelper.syncCookiesToWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        setTitleText("消息");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra or key leaves targetUrl null, so nothing is loaded and the view
            // stays blank.
            this.targetUrl = extras.getString("TARGET_URL");
        }

        progressBar = (ProgressBar) findViewById(R.id.pbHelp);
        webView = (WebView) findViewById(R.id.wvHelp);
        // Cookies are synced before loadUrl so that the first request already carries them.
        prepareHelp();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.addJavascriptInterface(new JsBridge(this), "test");

        if (targetUrl != null) {
            webView.loadUrl(targetUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        
        // Back steps through the WebView's own history first, and only leaves the activity when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
