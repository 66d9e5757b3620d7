/*
 * Logs the sign-in analytics event keyed by a string resource, then starts sign-in through the
 * main activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afantix.R;

class MainSigninClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainSigninClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(View v) {
        // 主页面点击我
        StatisticsUtil.logEvent(R.string.umeng1_main_signin, activity);
        activity.startSignIn();
    }
}
