/*
 * Holds an image view, a WebView and a text view for reuse.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

class WebViewHolder
{

    WebViewHolder() {
    }

    ImageView acceptStatusIcon;
    WebView webView;
    TextView timeText;
}
