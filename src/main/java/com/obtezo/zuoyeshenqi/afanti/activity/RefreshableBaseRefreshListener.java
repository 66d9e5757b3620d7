/*
 * Turns the list's two refresh callbacks into loads, each skipped while the activity's loading
 * flag is true.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class RefreshableBaseRefreshListener implements OnRefreshListener2<ListView> {
    final RefreshableBaseActivity activity;

    RefreshableBaseRefreshListener(RefreshableBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        if (!activity.loading) {
            activity.loadData(1);
        }
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        if (!activity.loading) {
            // This callback loads mode 2 only outside empty mode; in empty mode it loads mode 1,
            // like callback a.
            if (activity.isEmptyMode()) {
                activity.loadData(1);
            } else {
                activity.loadData(2);
            }
        }
    }
}
