/*
 * Applies the subject and mastery chosen in the filter UI: it stores them on the activity, filters
 * the list again, and shows the choice as the filter menu item's title.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.MenuItem;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.view.FilterListener;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * 筛选结果的回调listener.
 */
class FilterResultListener implements FilterListener {
  final NewFavoriteListActivity activity;

  FilterResultListener(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFilterResult(String subject, String mastery) {
    activity.subjectFilter = subject;
    activity.typeFilter = mastery;
    // Mind the argument order: filterAndRefresh takes the type (mastery) filter first and the
    // subject second.
    activity.filterAndRefresh(activity.typeFilter, activity.subjectFilter);

    if (activity.filterMenu != null) {
      MenuItem item = activity.filterMenu.findItem(R.id.action_filter_title);
      String filterResult = subject + mastery;
      // Both parts equal to 全部 join to 全部全部, which collapses to a single 全部; a subject of 数学 with
      // mastery 全部 shows as 数学全部.
      item.setTitle(filterResult.equals("全部全部") ? "全部" : filterResult);
    } else {
      Logger.logError("NewFavoriteListActivity: *** ", "processResult, error: filterMenu is null");
    }
  }
}
