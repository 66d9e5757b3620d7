/*
 * PostActionListener in which onRefresh logs and removes the submit view, onPostSubmitted stores
 * the post on the activity and on its adapter when present, and onPostUpdated does nothing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.PostActionListener;

class SubmitCallback implements PostActionListener {

    final QuestionDetailActivity activity;

    SubmitCallback(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        Logger.d("QuestionDetailActivity", "onSubmitStart");
        activity.removeSubmitView();
    }

    @Override
    public void onPostSubmitted(Post submittedPost) {
        activity.setPost(submittedPost);
        if(activity.adapter != null){
            activity.adapter.setPost(submittedPost);
        }
    }

    @Override
    public void onPostUpdated(Post updatedPost) {
    }
}
