/*
 * When the filter popup closes, this sets the question-history menu item's icon back to
 * question_history_downrow; it does nothing while filterMenu is still null.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.PopupWindow;

import com.obtezo.zuoyeshenqi.afantix.R;

class FilterMenuDismissListener implements PopupWindow.OnDismissListener {
  final NewFavoriteListActivity activity;

  FilterMenuDismissListener(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    if (activity.filterMenu != null) {
      activity.filterMenu.findItem(R.id.action_filter_question_history).setIcon(R.drawable.question_history_downrow);
    }
  }
}
