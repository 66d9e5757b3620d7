/*
 * Once the topic web view finishes loading, slides it in and makes sure the detail activity has
 * solver results to present. If SolutionRenderer already holds display items, it triggers message
 * 1000 directly. Otherwise it installs a new FormulaSolver and solves on a new thread through
 * LoadTopicRunnable.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtezo.equation.FormulaSolver;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.b.a.solver.SolutionRenderer;

class TopicWebViewClient extends WebViewClient {

    TopicWebViewClient(AfantiMathDetailActivity activity) {
        this.activity = activity;
    }

    final AfantiMathDetailActivity activity;

    @Override
    public void onPageFinished(WebView view, final String url) {
        Logger.info("AfantiMathDetailActivity","topicWv onPageFinished");
        //滑入效果
        Animation animaTransistion = AnimationUtils.loadAnimation(activity, R.anim.afanti_math_anmi);
        // setFillAfter keeps the view in its end-of-animation state after the animation stops.
        animaTransistion.setFillAfter(true);
        animaTransistion.setAnimationListener(new FadeAnimationListener(this));
        view.setAnimation(animaTransistion);
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
        // Non-null display items mean a solve has already filled SolutionRenderer; dispatchMessage
        // handles message 1000 synchronously on this thread.
        if (SolutionRenderer.displayItems != null){
            Message msg = activity.handler.obtainMessage();
            msg.what = 1000;
            activity.handler.dispatchMessage(msg);
        }else {
            activity.resultCache = new FormulaSolver();
            new Thread(new LoadTopicRunnable(this)).start();
        }
    }
}
