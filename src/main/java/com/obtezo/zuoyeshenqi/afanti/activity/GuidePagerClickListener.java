package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

/**
 * Only logs the current page index. A click never changes the page.
 */
class GuidePagerClickListener implements View.OnClickListener {
    final GuideActivity activity;
    final ViewPager pager;

    GuidePagerClickListener(GuideActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        Logger.error("CLICKING PAGER", "" + pager.getCurrentItem());
    }
}
