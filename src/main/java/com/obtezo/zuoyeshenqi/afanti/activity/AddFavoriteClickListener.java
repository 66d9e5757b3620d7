/*
 * Click handler that logs an analytics event and then opens AddNewFavoriteActivity for a result
 * from the list activity it holds.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afantix.R;

class AddFavoriteClickListener implements View.OnClickListener {
  final NewFavoriteListActivity activity;

  AddFavoriteClickListener(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    StatisticsUtil.onEvent(R.string.umeng1_add_note_by_pohot, activity.context);

    // Collapsing first leaves the menu closed when the user returns, and the result comes back
    // tagged with request code 26480.
    if (activity.expandMenu.isExpanded())
      activity.expandMenu.collapse();
    activity.startActivityForResult(new Intent(activity.context, AddNewFavoriteActivity.class), 26480);
  }
}
