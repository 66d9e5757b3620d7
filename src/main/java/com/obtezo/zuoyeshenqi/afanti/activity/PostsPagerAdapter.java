package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.app.Fragment;

import com.obtezo.zuoyeshenqi.afanti.fragment.PostsMode;
import com.obtezo.zuoyeshenqi.afanti.fragment.ViewPostsOfACertainUserFragment;

/**
 * Two-page adapter for the posts screen. Each call to a() builds a new fragment.
 */
class PostsPagerAdapter extends android.support.v4.app.x {

    public PostsPagerAdapter(ViewPostsOfACertainUserActivity activity, android.support.v4.app.q fm) {
        super(fm);
        this.activity = activity;
    }

    final ViewPostsOfACertainUserActivity activity;

    // Page 0 shows the asked posts, page 1 the answered ones
    @Override
    public Fragment a(int position) {
        ViewPostsOfACertainUserFragment fragment = new ViewPostsOfACertainUserFragment();
        // Positions other than 0 or 1 return a fragment with no mode set.
        if (position == 0) {
            fragment.setMode(PostsMode.ASKED);
        } else if (position == 1) {
            fragment.setMode(PostsMode.ANSWERED);
        }
        return fragment;
    }

    @Override
    public int b() {
        // Always 2, matching the two positions that a() gives a mode to.
        return 2;
    }
}
