/*
 * Listener that MathWebViewClient attaches to the answer WebView's animation; its only action is
 * an info log when the animation ends.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.animation.Animation;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class MathAnimationListener implements Animation.AnimationListener {
    final MathWebViewClient webClient;

    MathAnimationListener(MathWebViewClient webViewClient) {
        webClient = webViewClient;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        Logger.info("AfantiMathDetailActivity", "topicWv onPageFinished111");

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
