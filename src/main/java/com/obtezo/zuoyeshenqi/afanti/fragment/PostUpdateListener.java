/*
 * Applies a post status change reported by the activity to the fragment's own copy of that post,
 * matched by post id, and then refreshes the list.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

class PostUpdateListener implements PostListener {
    final ViewPostsOfACertainUserFragment owner;

    PostUpdateListener(ViewPostsOfACertainUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostUpdated(Post post) {
        if (owner.posts != null) {
            for (Post post1: owner.posts) {
                if (post1.getPostId() == post.getPostId()) {
                    post1.setState(1);
                    post1.getPostStatus().update();
                    if (owner.adapter != null) {
                        owner.adapter.notifyDataSetChanged();
                    }
                    // Only the first post with a matching id is updated; when no post matches,
                    // nothing changes.
                    break;
                }
            }
        }
    }
}
