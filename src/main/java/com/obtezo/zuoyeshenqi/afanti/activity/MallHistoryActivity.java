package com.obtezo.zuoyeshenqi.afanti.activity;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * The user's mall exchanges, a web page of the server shown with the user's session cookies, the
 * way MallActivity shows the mall.
 */
public class MallHistoryActivity extends MallActivity {

    public MallHistoryActivity() {
        url = ApiConfig.baseUrl + "/mall_history/";
    }

    @Override
    void initViews() {
        setContentView(R.layout.activity_mall_history);
        setTitleWithBackButton("兑换记录");
        progressBar = (ProgressBar) findViewById(R.id.pbMallHistory);
        webView = (WebView) findViewById(R.id.wvMallHistory);
        errorButton = (Button) findViewById(R.id.btnMallHistoryError);
        errorButton.setOnClickListener(new MallHistoryRefreshListener(this));
        webView.setWebChromeClient(new MallHistoryChromeClient(this));
    }
}
