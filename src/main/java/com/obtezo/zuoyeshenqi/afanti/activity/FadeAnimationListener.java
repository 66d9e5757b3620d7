/*
 * Listens to the slide-in animation that TopicWebViewClient attaches to the topic web view. The
 * start and repeat callbacks are empty, and the end of the animation only writes a log line.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.animation.Animation;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class FadeAnimationListener implements Animation.AnimationListener {

    FadeAnimationListener(TopicWebViewClient topicClient) {
        this.topicClient = topicClient;
    }

    final TopicWebViewClient topicClient;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.info("AfantiMathDetailActivity","topicWv onPageFinished111");
    }
}
