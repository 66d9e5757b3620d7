/*
 * Tracks the selected guide page: it stores the page as the activity's current page, shows the
 * next button only on the last page, and marks the matching page dot.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afantix.R;

class GuidePageChangeListener3 implements ViewPager.OnPageChangeListener {
    final AfantiMathGuideActivity activity;

    GuidePageChangeListener3(AfantiMathGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is shared with GuideFlingListener, which reads it to decide whether a fling
        // may finish the guide.
        activity.currentPage = position;
        if (activity.currentPage == activity.pageCount - 1) {
            activity.nextButton.setVisibility(View.VISIBLE);
        } else {
            activity.nextButton.setVisibility(View.GONE);
        }
        // Walks all pageCount dots, so pointViews must hold at least pageCount ImageViews; e.g.
        // with 4 pages and position 2, dot 2 gets the current image and dots 0, 1 and 3 the
        // unselected one.
        for (int i = 0; i < activity.pageCount; i++) {
            if (position == i) {
                ((ImageView) activity.pointViews.get(i)).setImageResource(R.drawable.afanti_math_point_current);
            } else {
                ((ImageView) activity.pointViews.get(i)).setImageResource(R.drawable.afanti_math_point_unselected);
            }
        }
    }
}
