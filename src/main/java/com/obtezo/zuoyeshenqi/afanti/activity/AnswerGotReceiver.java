/*
 * Broadcast receiver that handles only a matching action carrying a Post whose solution status is
 * 1. It finds each entry in the activity's posts list with the same post id, sets its answer state
 * to 1, marks its solution received and asks the adapter, if one exists, to redraw the list.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class AnswerGotReceiver extends BroadcastReceiver {
    final QuestionSquareActivity activity;

    AnswerGotReceiver(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("QuestionSquareFragment", "~~~~~~~~~~~~~~~~~~~~~~~~receive POST solution~~~~~~~~~~~~~~~~~~");
        // Intents with any other action are ignored.
        if (intent.getAction().equals("com.obtezo.leshangxue.ANSWER_GOT")) {
            Post post = intent.getParcelableExtra("POST");
            if (post != null) {
                int postId = post.getPostId();
                Logger.debug("QuestionSquareFragment", "postId is " + postId);
                // A status other than 1 leaves the list untouched; matching is by id, so every
                // entry with that id is updated and the adapter is notified once per match.
                if (post.getSolution().getStatus() == 1) {
                    for (Post p : activity.posts) {
                        if (p.getPostId() == postId) {
                            p.setAnswerState(1);
                            p.getSolution().markReceived();

                            if (activity.adapter != null)
                                activity.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
