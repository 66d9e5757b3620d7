/*
 * Handles the main screen's three-dot button: logs an analytics event keyed by a string resource,
 * then shows the popup menu.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afantix.R;

class MainOverflowClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainOverflowClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(View v) {
        //主页面点击三个点
        StatisticsUtil.logEvent(R.string.umeng1_main_show_overflow, activity);
        // The event is logged before the menu shows, so every tap is counted.
        activity.showPopupMenu();
    }
}
