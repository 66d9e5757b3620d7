/*
 * Handles both refresh callbacks of the pull-to-refresh comment list; neither starts a load while
 * the activity reports loadingMore.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.ListView;

class DiscusBoardRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>{
    final QuestionDiscusBoardActivity activity;
    DiscusBoardRefreshListener(QuestionDiscusBoardActivity owner){
        this.activity = owner;
    }

    @Override
    public void a(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        if (activity.loadingMore)
            return;
        // a always reloads page 1.
        activity.loadComments(1);
    }

    @Override
    public void b(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        if (activity.loadingMore)
            return;
        // b asks for page 2 only when comments are already loaded, since the fetch uses the first
        // and last loaded ids; with none it falls back to page 1.
        if (activity.comments == null || activity.comments.size() <= 0) {
            activity.loadComments(1);
        } else {
            activity.loadComments(2);
        }
    }
}
