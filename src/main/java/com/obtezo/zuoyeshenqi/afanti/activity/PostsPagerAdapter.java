package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.app.Fragment;

import com.obtezo.zuoyeshenqi.afanti.fragment.ViewPostsMode;
import com.obtezo.zuoyeshenqi.afanti.fragment.ViewPostsOfACertainUserFragment;

/**
 * Two-page adapter for the posts screen. Each call to getItem() builds a new fragment.
 */
class PostsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public PostsPagerAdapter(ViewPostsOfACertainUserActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    final ViewPostsOfACertainUserActivity activity;

    // Page 0 shows the asked posts, page 1 the answered ones
    @Override
    public Fragment getItem(int position) {
        ViewPostsOfACertainUserFragment fragment = new ViewPostsOfACertainUserFragment();
        // Positions other than 0 or 1 return a fragment with no mode set.
        if (position == 0) {
            fragment.setMode(ViewPostsMode.ASKED);
        } else if (position == 1) {
            fragment.setMode(ViewPostsMode.ANSWERED);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Always 2, matching the two positions that getItem() gives a mode to.
        return 2;
    }
}
