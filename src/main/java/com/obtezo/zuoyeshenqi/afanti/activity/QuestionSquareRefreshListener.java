/*
 * Refresh listener for the question square list that starts a request only while the activity is
 * not loading.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class QuestionSquareRefreshListener implements OnRefreshListener2<ListView> {
    final QuestionSquareActivity activity;

    QuestionSquareRefreshListener(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        if (!activity.loading) {
            activity.startRequest(1);
        }
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        if (!activity.loading) {
            // Mode 2 is chosen only when posts holds at least one entry; a null or empty list
            // falls back to mode 1, as in callback a.
            if (activity.posts != null && activity.posts.size() > 0) {
                activity.startRequest(2);
            } else {
                activity.startRequest(1);
            }
        }
    }
}
