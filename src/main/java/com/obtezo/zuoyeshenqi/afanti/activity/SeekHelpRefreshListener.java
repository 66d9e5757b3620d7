/*
 * Pull-to-refresh callbacks for the help screen; each one is skipped while a load is in flight.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.ListView;

class SeekHelpRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
    final SeekHelpActivity activity;

    SeekHelpRefreshListener(SeekHelpActivity seekHelpActivity) {
        activity = seekHelpActivity;
    }

    /**
     * a always requests type 1, which loads from the start with lastId 0.
     */
    @Override
    public void a(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        if (!activity.loading) {
            activity.requestUsers(1);
        }
    }

    /**
     * b pages with type 2 once users are loaded; a null or empty list falls back to type 1 because
     * there is no last id to page from.
     */
    @Override
    public void b(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        if (!activity.loading) {
            if (activity.users == null || activity.users.size() <= 0) {
                activity.requestUsers(1);
            } else {
                activity.requestUsers(2);
            }
        }
    }
}
