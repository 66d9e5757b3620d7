/*
 * Turns pull gestures into friend requests, and a pull made while loading is set starts nothing.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FriendsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final FriendsFragment fragment;

    FriendsRefreshListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        // Always asks for a full reload, type 1.
        if (!fragment.loading) {
            fragment.requestFriends(1);
        }
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        if (!fragment.loading) {
            // Appends with type 2 only when there is a last user to page from; an empty or missing
            // list falls back to a full load.
            if (fragment.friends != null && fragment.friends.size() > 0) {
                fragment.requestFriends(2);
            } else {
                fragment.requestFriends(1);
            }
        }
    }
}
