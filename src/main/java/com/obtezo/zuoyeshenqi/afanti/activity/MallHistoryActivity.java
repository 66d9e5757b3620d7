package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afanti.network.CookieHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * The user's mall exchanges, a web page of the server shown with the user's session cookies.
 */
public class MallHistoryActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    Button errorButton;
    String url = ApiConfig.baseUrl + "/mall_history/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_history);
        setTitleText("兑换记录");
        progressBar = (ProgressBar) findViewById(R.id.pbMallHistory);
        webView = (WebView) findViewById(R.id.wvMallHistory);
        errorButton = (Button) findViewById(R.id.btnMallHistoryError);
        errorButton.setOnClickListener(new MallHistoryRefreshListener(this));
        CookieHelper.syncCookiesToWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MallWebViewClient(errorButton, progressBar));
        webView.setWebChromeClient(new MallHistoryChromeClient(this));
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
