/*
 * When the answer page finishes loading, the activity's answer label is shown and the WebView is
 * made visible with the afanti_math_anmi animation attached.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtezo.zuoyeshenqi.afantix.R;

class MathWebViewClient extends WebViewClient {
    final MathDetailLoadTask loadTask;

    MathWebViewClient(MathDetailLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadTask.detail.activity.answerText.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(loadTask.detail.activity, R.anim.afanti_math_anmi);
        // fillAfter keeps the view at the animation's end state instead of snapping back to its
        // start.
        anim.setFillAfter(true);
        anim.setAnimationListener(new MathAnimationListener(this));
        view.setAnimation(anim);
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }
}
