/*
 * Pager adapter over three message list fragments built once in the constructor: left, middle and
 * right tab, in that order. getItem returns the stored instance for positions 0 to 2 instead of
 * creating a new one. pauseAll and resumeAll forward onPause and onResume to all three fragments.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obtezo.zuoyeshenqi.afanti.message.LeftTabMessageFragment;
import com.obtezo.zuoyeshenqi.afanti.message.MessageListFragment;
import com.obtezo.zuoyeshenqi.afanti.message.MiddleTabMessageFragment;
import com.obtezo.zuoyeshenqi.afanti.message.RightTabMessageFragment;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class MessagePagerAdapter extends FragmentPagerAdapter {

    final MessageActivity activity;
    MessageListFragment[] fragments = new MessageListFragment[3];

    public MessagePagerAdapter(MessageActivity MessageActivity,FragmentManager fm) {
        super(fm);

        activity = MessageActivity;

        fragments[0] = new LeftTabMessageFragment();
        fragments[1] = new MiddleTabMessageFragment();
        fragments[2] = new RightTabMessageFragment();
    }

    @Override
    public Fragment getItem(int i) {
        Logger.d("MessageActivity", "getItem:"+i);

        // Positions outside 0 to 2 are logged and return null.
        MessageListFragment fragment = null;
        if (i >= 0 && i <= 2) {
            fragment = fragments[i];
        }
        else {
            Logger.a("MessageActivity", "imporsible:" + i);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the length of the fragments array. Otherwise getItem is asked for a position
        // it answers with null.
        return 3;
    }

    /**
     * Calls the fragments' lifecycle methods directly on the stored objects rather than through
     * the FragmentManager.
     */
    public void pauseAll() {

        for (int i = 0; i < fragments.length; i++) {
            fragments[i].onPause();
        }
    }

    public void resumeAll() {

        for (int i = 0; i < fragments.length; i++) {
            fragments[i].onResume();
        }
    }
}
