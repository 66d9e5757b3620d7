package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class MessageTabListener implements TabListener {

    final MessageActivity activity;

    MessageTabListener(MessageActivity MessageActivity) {
        activity = MessageActivity;
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {

        activity.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {

        Logger.d("MessageActivity", "unselected:" + tab.getPosition());
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {

        Logger.d("MessageActivity","reselected:"+ tab.getPosition());

            /*
               reselected tag
             */
        int size = activity.pagerAdapter.fragments[tab.getPosition()].getUnreadCount();

        // The size check avoids a modulo by zero. Each reselect steps to the next unread item with
        // wraparound: a stored 2 with size 3 gives (2+1)%3 = 0.
        if (size > 0) {
            int index =(activity.badgeCounts.get(tab.getPosition()) + 1) % size;
            int num = activity.pagerAdapter.fragments[tab.getPosition()].getUnreadPosition(index);
            // The returned position is stored, not the index, so the next step starts from it.
            activity.badgeCounts.set(tab.getPosition(), num);
            activity.pagerAdapter.fragments[tab.getPosition()].scrollToPosition(num);
        }
    }
}
