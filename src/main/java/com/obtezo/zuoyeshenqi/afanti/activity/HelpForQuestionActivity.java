/*
 * How-to-use page shown in a WebView with JavaScript enabled. onCreate attaches a web client and a
 * chrome client that both receive this activity, then starts a loader thread. The progress bar,
 * helpUrl and handler fields are left for those helpers to reach.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afantix.R;

public class HelpForQuestionActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    String helpUrl;
    Handler handler = new HelpForQuestionHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpforquestion);
        setTitleText("如何使用");
        progressBar = (ProgressBar) findViewById(R.id.pbHelpForQuestion);
        webView = (WebView) findViewById(R.id.wvHelpForQuestion);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpForQuestionWebViewClient(this));
        webView.setWebChromeClient(new HelpForQuestionChromeClient(this));
        new HelpForQuestionUrlLoader(this).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history, consuming the key. Once there is no
        // earlier page, the default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
