/*
 * Post callback for question submission: on submit it opens the detail screen for the new post,
 * then reports RESULT_OK and closes.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.PostActionListener;

class SubmitQuestionPostCallback implements PostActionListener {
    final SubmitQuestionActivity activity;

    SubmitQuestionPostCallback(SubmitQuestionActivity submitQuestionActivity) {
        activity = submitQuestionActivity;
    }

    /**
     * Refresh and update events need no action here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onPostSubmitted(Post post) {
        // With CLEAR_TOP, if a detail screen is already in the task, the screens above it are
        // closed. The post is passed both whole under "POST" and by id under "POST_ID".
        activity.startActivity(new Intent(activity.getApplicationContext(),
                        QuestionDetailActivity.class).
                        putExtra("POST", post).
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                        putExtra("POST_ID", post.getPostId())
        );
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onPostUpdated(Post post) {

    }
}
