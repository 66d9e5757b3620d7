/*
 * Pull-to-refresh handler for the posts list: one callback always reloads from the start (type 1),
 * the other loads more (type 2), and neither starts a request while owner.loading is true.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class PostRefreshListener implements OnRefreshListener2<ListView> {
    final ViewPostsOfACertainUserFragment owner;

    PostRefreshListener(ViewPostsOfACertainUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        if (!owner.loading) {
            owner.requestPosts(1);
        }
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        if (!owner.loading) {
            // With no posts yet there is no last post id to page from, so a full reload is
            // requested instead.
            if (owner.posts != null && owner.posts.size() > 0) {
                owner.requestPosts(2);
            } else {
                owner.requestPosts(1);
            }
        }
    }
}
