/*
 * Loads the page named by the TARGET_URL extra into a WebView with JavaScript on, after clearing
 * the web cache. The back key walks the page history first. With no extra, nothing is loaded.
 */
package com.obtezo.zuoyeshenqi.afantix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afantix.R;
import com.obtezo.zuoyeshenqi.afantix.web.WebCacheCleaner;

/**
 * responsible for loading html and interacting with html
 */
public class BrowserActivity extends BaseActivity {

	ProgressBar progressBar;
	WebView webView;
	private String targetUrl;

	private void clearWebCache() {
		WebCacheCleaner.clearCache();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		this.setTitleText("消息");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.targetUrl = bundle.getString("TARGET_URL");
		}

		progressBar = (ProgressBar) findViewById(R.id.pbHelp);
		webView = (WebView) findViewById(R.id.wvHelp);
		this.clearWebCache();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		// JsBridge is exposed to page scripts under the name "test".
		webView.addJavascriptInterface(new JsBridge(this), "test");

		if (this.targetUrl != null) {
			webView.loadUrl(targetUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the activity only once the WebView has no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 按下返回键且网页可以后退
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
