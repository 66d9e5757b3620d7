/*
 * Handles the add-from-question-history entry: it logs an analytics event, collapses the
 * expandable menu if it is open, and starts QuestionHistoryActivity without asking for a result,
 * unlike the photo entry.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afantix.R;

class QuestionHistoryClickListener implements View.OnClickListener {
  final NewFavoriteListActivity activity;

  QuestionHistoryClickListener(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    StatisticsUtil.onEvent(R.string.umeng1_add_note_by_q_his, activity.context);

    if (activity.expandMenu.isExpanded())
      activity.expandMenu.collapse();
    activity.startActivity(new Intent(activity.context, QuestionHistoryActivity.class));
  }
}
