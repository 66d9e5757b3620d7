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
 * The coin mall, a web page of the server shown with the user's session cookies. Its links to
 * exchange goods, the lottery list and the exchange history call MallHolder. MallHistoryActivity
 * is this screen with its own page, views, chrome client and retry listener.
 */
public class MallActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    Button errorButton;
    String url = ApiConfig.baseUrl + "/mall/";

    /**
     * Sets the layout and title, finds the views and joins this screen's pieces.
     */
    void initViews() {
        setContentView(R.layout.activity_mall);
        setTitleWithBackButton("学币商城");
        progressBar = (ProgressBar) findViewById(R.id.pbMall);
        webView = (WebView) findViewById(R.id.wvMall);
        errorButton = (Button) findViewById(R.id.btnMallError);
        errorButton.setOnClickListener(new MallRefreshListener(this));
        webView.setWebChromeClient(new MallChromeClient(this));
        webView.addJavascriptInterface(new MallHolder(this), "test");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        CookieHelper.syncCookiesToWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MallWebViewClient(errorButton, progressBar));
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
