/*
 * Keeps GuideActivity's page state, buttons and indicator dots in step with the ViewPager; the two
 * scroll callbacks are left empty.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtezo.zuoyeshenqi.afantix.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentPage in step with the pager. On the last page the start button takes the place
     * of the login row.
     */
    @Override
    public void onPageSelected(int position) {
        // currentPage is what GuideGestureListener checks before it accepts the finishing fling.
        activity.currentPage = position;
        if (activity.currentPage == activity.pageCount - 1) {
            activity.startButton.setVisibility(View.VISIBLE);
            activity.loginLayout.setVisibility(View.GONE);
        } else {
            activity.startButton.setVisibility(View.GONE);
            activity.loginLayout.setVisibility(View.VISIBLE);
        }
        // Every dot is reset on each change, so only the dot at position shows as current;
        // indicatorDots must hold at least pageCount entries.
        for (int i = 0; i < activity.pageCount; i++) {
            activity.indicatorDots.get(i).setImageResource(position == i ? R.drawable.point_current : R.drawable.point_unselected);
        }
    }
}
