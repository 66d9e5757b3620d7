package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.p;

/**
 * Pull-to-refresh callbacks; a always requests mode 1, and b requests mode 2 only when posts
 * already exist.
 */
class QuestionSquareRefreshListener implements p<ListView> {
    final QuestionSquareActivity activity;

    QuestionSquareRefreshListener(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g<ListView> refreshView) {
        // Skipped while a request is running, so pulls during loading are dropped.
        if (!activity.loading) {
            activity.startRequest(1);
        }
    }

    @Override
    public void b(g<ListView> refreshView) {
        if (!activity.loading) {
            // A null or empty list falls back to mode 1.
            if (activity.posts != null && activity.posts.size() > 0) {
                activity.startRequest(2);
            } else {
                activity.startRequest(1);
            }
        }
    }
}
