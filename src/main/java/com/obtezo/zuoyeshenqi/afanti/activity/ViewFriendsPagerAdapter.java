/*
 * Builds the two friends pages, creating a new FriendsFragment on each call with a mode chosen by
 * index.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.app.Fragment;

import com.obtezo.zuoyeshenqi.afanti.fragment.FriendsFragment;
import com.obtezo.zuoyeshenqi.afanti.fragment.FriendsListType;

class ViewFriendsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final ViewFriendsActivity activity;

    public ViewFriendsPagerAdapter(ViewFriendsActivity viewFriendsActivity,
                                   android.support.v4.app.FragmentManager fm) {
        super(fm);
        activity = viewFriendsActivity;
    }

    @Override
    public Fragment getItem(int i) {
        FriendsFragment fragment = new FriendsFragment();
        // Index 0 selects LIKE and 1 selects FUNS; other indices would yield a fragment with no
        // mode set, but getCount of 2 keeps them from being requested.
        if (i == 0) {
            fragment.setMode(FriendsListType.LIKE);
        } else if (i == 1) {
            fragment.setMode(FriendsListType.FUNS);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
