/*
 * PostActionListener that acts only in onPostSubmitted, storing the post on the activity and on
 * the adapter when one exists. onRefresh and onPostUpdated do nothing, unlike SubmitCallback,
 * whose onRefresh removes the submit view.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.PostActionListener;

class PostSubmitForwarder implements PostActionListener {

    final QuestionDetailActivity activity;

    PostSubmitForwarder(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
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
