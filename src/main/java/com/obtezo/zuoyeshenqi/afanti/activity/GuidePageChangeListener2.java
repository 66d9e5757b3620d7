/*
 * Keeps the guide activity's state in step with its ViewPager. On each page selection it records
 * the current page, shows the start button only on the last page, and highlights the matching
 * indicator dot.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afantix.R;

class GuidePageChangeListener2 implements OnPageChangeListener {
  final NewFavoriteGuideActivity activity;

  GuidePageChangeListener2(NewFavoriteGuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(int arg0) {
    activity.currentPage = arg0;
    // With pageCount 3, the button shows only when page 2 is selected.
    if (activity.currentPage == activity.pageCount-1) {
      activity.startButton.setVisibility(View.VISIBLE);
    } else {
      activity.startButton.setVisibility(View.GONE);
    }
    // pointViews must hold at least pageCount ImageViews, and exactly one of them gets
    // point_current.
    for (int i = 0; i < activity.pageCount; i++) {
      if (arg0 == i) {
        ((ImageView) activity.pointViews.get(i)).setImageResource(R.drawable.point_current);
      } else {
        ((ImageView) activity.pointViews.get(i)).setImageResource(R.drawable.point_unselected);
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }
}
