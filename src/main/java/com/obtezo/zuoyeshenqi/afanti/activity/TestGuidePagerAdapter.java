/*
 * Two-page adapter for the test guide pager that serves fragments already held by the activity
 * instead of creating them.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.app.Fragment;

class TestGuidePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final TestGuideActivity activity;

    public TestGuidePagerAdapter(TestGuideActivity testGuideActivity,
                                 android.support.v4.app.FragmentManager fm) {
        super(fm);
        activity = testGuideActivity;
    }

    @Override
    public Fragment getItem(int i) {
        // Index 0 gives the first fragment and 1 the second; getCount of 2 keeps other indices,
        // which would get null, from being requested.
        switch (i) {
            case 0:
                return activity.firstGuideFragment;
            case 1:
                return activity.secondGuideFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
