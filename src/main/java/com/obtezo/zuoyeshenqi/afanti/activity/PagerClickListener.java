/*
 * Click listener for the guide pager that only logs the pager's current item index at error level
 * and changes no state.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class PagerClickListener implements View.OnClickListener {
  final NewFavoriteGuideActivity activity;
  final ViewPager pager;

  PagerClickListener(NewFavoriteGuideActivity activity, ViewPager pager) {
    this.activity = activity;
    this.pager = pager;
  }

  @Override
  public void onClick(View v) {
    Logger.e("CLICKING PAGER", pager.getCurrentItem() + "");
  }
}
