/*
 * Implemented by the screen that hosts a submit; SubmitClickListener2 calls onRefresh just before
 * helper.submit, and the other two carry the resulting Post.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

/**
 * Callback of QuestionSubmitHelper: a submit starting, a new post submitted, a post updated.
 */
public interface PostActionListener {
    void onRefresh();

    void onPostSubmitted(Post post);

    void onPostUpdated(Post post);
}
