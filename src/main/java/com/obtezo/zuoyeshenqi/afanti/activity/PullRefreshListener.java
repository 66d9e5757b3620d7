/*
 * Pull-to-refresh listener that maps its two callbacks onto the activity's loader: a requests load
 * type 1 and b requests load type 2. Type 1 is also the value used after a successful reply or a
 * matching answer broadcast.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.ListView;

class PullRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {

    final QuestionDetailActivity activity;

    PullRefreshListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        activity.loadPageData(1);
    }

    @Override
    public void b(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        activity.loadPageData(2);
    }

}
