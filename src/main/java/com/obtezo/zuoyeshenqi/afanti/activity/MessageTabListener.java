package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.app.ac;
import android.support.v7.a.e;
import android.support.v7.a.f;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class MessageTabListener implements f {

    final MessageActivity activity;

    MessageTabListener(MessageActivity MessageActivity) {
        activity = MessageActivity;
    }

    @Override
    public void a(e tab, ac ft) {

        activity.pager.setCurrentItem(tab.a());
    }

    @Override
    public void b(e tab, ac ft) {

        Logger.d("MessageActivity", "unselected:" + tab.a());
    }

    @Override
    public void c(e tab, ac ft) {

        Logger.d("MessageActivity","reselected:"+ tab.a());

            /*
               reselected tag
             */
        int size = activity.pagerAdapter.fragments[tab.a()].getUnreadCount();

        // The size check avoids a modulo by zero. Each reselect steps to the next unread item with
        // wraparound: a stored 2 with size 3 gives (2+1)%3 = 0.
        if (size > 0) {
            int index =(activity.badgeCounts.get(tab.a()) + 1) % size;
            int num = activity.pagerAdapter.fragments[tab.a()].getUnreadPosition(index);
            // The returned position is stored, not the index, so the next step starts from it.
            activity.badgeCounts.set(tab.a(), num);
            activity.pagerAdapter.fragments[tab.a()].scrollToPosition(num);
        }
    }
}
