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
 * The coin mall, a web page of the server shown with the user's session cookies.
 */
public class MallActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    Button errorButton;
    String url = ApiConfig.baseUrl + "/mall/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        setTitleText("学币商城");
        progressBar = (ProgressBar) findViewById(R.id.pbMall);
        webView = (WebView) findViewById(R.id.wvMall);
        errorButton = (Button) findViewById(R.id.btnMallError);
        errorButton.setOnClickListener(new MallRefreshListener(this));
        CookieHelper.syncCookiesToWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MallWebViewClient(errorButton, progressBar));
        webView.setWebChromeClient(new MallChromeClient(this));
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
