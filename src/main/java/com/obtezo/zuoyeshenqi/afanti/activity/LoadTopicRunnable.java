/*
 * Solves the detail activity's OCR result with its current solver after clearing
 * SolutionRenderer's static state, then hands message 1000 to the detail handler so that
 * presentResult runs.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.b.a.solver.SolutionRenderer;

class LoadTopicRunnable implements Runnable {

    LoadTopicRunnable(TopicWebViewClient topicClient) {
        this.topicClient = topicClient;
    }

    final TopicWebViewClient topicClient;

    @Override
    public void run() {
        if (SolutionRenderer.displayItems != null)
            SolutionRenderer.displayItems.clear();
        SolutionRenderer.resetState();
        topicClient.activity.resultCache.solveLatex(topicClient.activity.ocrResult);
        Message msg = topicClient.activity.handler.obtainMessage();
        msg.what = 1000;
        // dispatchMessage runs handleMessage synchronously on this thread; DetailHandler then
        // moves the refresh onto the UI thread itself.
        topicClient.activity.handler.dispatchMessage(msg);
    }
}
