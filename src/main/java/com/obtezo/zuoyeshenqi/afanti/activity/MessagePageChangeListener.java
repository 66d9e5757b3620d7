/*
 * Keeps the action bar's selected navigation tab in step with the page the pager shows after a
 * swipe.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

class MessagePageChangeListener extends SimpleOnPageChangeListener {

    final MessageActivity activity;

    MessagePageChangeListener(MessageActivity MessageActivity) {
        activity = MessageActivity;
    }

    @Override
    public void onPageSelected(int i) {

        activity.actionBar.setSelectedNavigationItem(i);
    }
}
