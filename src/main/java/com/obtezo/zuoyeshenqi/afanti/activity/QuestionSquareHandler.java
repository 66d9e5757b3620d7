/*
 * Main-thread handler for the question square; every message first hides the progress indicator.
 * Message 1322 parses a JSON string into cachedPosts and gives them to the adapter, and message
 * 1814 hands arg1 to processResult, then clears the loading flag and the stored result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class QuestionSquareHandler extends Handler {
    final QuestionSquareActivity activity;

    QuestionSquareHandler(QuestionSquareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideProgress();

        switch (msg.what) {
            case 1322:
                // A null payload leaves cachedPosts unchanged.
                if (msg.obj != null) {
                    activity.cachedPosts = activity.parseQuestions((String) msg.obj);
                    if (activity.adapter != null)
                        activity.adapter.setPosts(activity.cachedPosts);
                }
                break;
            case 1814:
                int state = msg.arg1;
                activity.processResult(state);
                // Clearing loading after processResult lets the refresh listener start new
                // requests again.
                activity.loading = false;
                activity.resultJson = null;
                break;
        }
    }
}
