/*
 * Group click handler that returns true, consuming every group click so the list's default expand
 * or collapse never happens on tap.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.ExpandableListView;

class ShowNewFavoriteGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ShowNewFavoriteActivity activity;

    ShowNewFavoriteGroupClickListener(ShowNewFavoriteActivity newFavoriteActivity) {
        activity = newFavoriteActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view,
                                int groupPosition, long id) {
        return true;
    }
}
