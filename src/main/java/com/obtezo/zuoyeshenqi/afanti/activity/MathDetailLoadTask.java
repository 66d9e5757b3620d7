/*
 * Runnable that turns a DelayedRunnable's text into a WebView showing generated math answer HTML,
 * and adds that view to the detail activity's answer container. MathWebViewClient then reveals the
 * view with an animation once the page finishes loading.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obtezo.zuoyeshenqi.afanti.utils.LatexHtmlBuilder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

class MathDetailLoadTask implements Runnable {
    final DelayedRunnable detail;

    MathDetailLoadTask(DelayedRunnable detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        // Null or empty text skips everything, so no view is added.
        if (!TextUtils.isEmpty(detail.text)) {
            Logger.info("AfantiMathDetailActivity", "str=" + detail.text);

            // Inflated without a parent; it is attached by the addView call at the end.
            View convertView = detail.activity.inflater.inflate(R.layout.aft_math_web, null);
            WebView wv = (WebView) convertView.findViewById(R.id.aft_math_wv_item);
            WebSettings webSettings = wv.getSettings();
            webSettings.setJavaScriptEnabled(true);
            wv.setDrawingCacheEnabled(true);
            String tallAnswerHtml;
            LatexHtmlBuilder htmlBuilder = new LatexHtmlBuilder("", detail.text);
            htmlBuilder.isValid();
            // detail.flag selects the alternate-CSS variant of the tall-answer HTML; otherwise the
            // default variant is used.
            if (detail.flag) {
                tallAnswerHtml = htmlBuilder.getTallAnswerAltCssHtml();
            } else {
                tallAnswerHtml = htmlBuilder.getTallAnswerHtml();
            }
            Logger.debug("AfantiMathDetailActivity", tallAnswerHtml);
            String builder = tallAnswerHtml;
            // Loaded as UTF-8 HTML with an empty base URL and no history URL.
            wv.loadDataWithBaseURL("", builder, "text/html", "UTF-8", null);
            // The client keeps this task so that onPageFinished can reach detail.activity.
            wv.setWebViewClient(new MathWebViewClient(this));
            detail.activity.answerContainer.addView(convertView);
        }
    }
}
