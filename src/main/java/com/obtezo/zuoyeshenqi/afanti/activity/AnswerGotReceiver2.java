/*
 * Listens for the ANSWER_GOT broadcast and forwards the post carried in the intent's POST extra to
 * ViewPostsOfACertainUserActivity, but only when that post's status value is 1.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class AnswerGotReceiver2 extends BroadcastReceiver {
    AnswerGotReceiver2(ViewPostsOfACertainUserActivity activity) {
        this.activity = activity;
    }

    final ViewPostsOfACertainUserActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals("com.obtezo.leshangxue.ANSWER_GOT")) {
            // An intent without a POST extra yields null here, and the null check below drops it
            // without logging anything.
            Post post = intent.getParcelableExtra("POST");
            if (post != null) {
                Logger.debug("ViewPostsOfACertainUser", "postId is " + post.getPostId());
                // Only a post status value of 1 reaches notifyPostStatusChanged; any other status is just
                // logged.
                if (post.getPostStatus().getValue() == 1) {
                    activity.notifyPostStatusChanged(post);
                }
            }
        }

    }
}
