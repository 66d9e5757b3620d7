/*
 * Outcomes that ModifyPostResultHandler reports for a submitted post: accepted, failed, or
 * modified.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

public interface ModifyPostCallback {
    void onPostSubmitted(Post post);
    void onPostFailed(Post post);
    void onPostModified(Post post);
}
