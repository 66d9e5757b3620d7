/*
 * Tab listener that moves the pager to the chosen tab and retitles the screen; together with
 * ViewFriendsPageChangeListener it keeps tabs and pages in sync in both directions.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class ViewFriendsTabListener implements android.support.v7.app.ActionBar.TabListener {
    final ViewFriendsActivity activity;

    ViewFriendsTabListener(ViewFriendsActivity viewFriendsActivity) {
        activity = viewFriendsActivity;
    }

    @Override
    public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        activity.viewPager.setCurrentItem(tab.getPosition());
        // Uses the same titles as the page listener: tab 0 takes the follow-list suffix and other
        // tabs the fans suffix; this is skipped while user is null.
        if (activity.user != null) {
            if (tab.getPosition() == 0) {
                activity.setPageTitle(activity.user.getName() + "的关注");
            } else {
                activity.setPageTitle(activity.user.getName() + "的粉丝");
            }
        }
    }

    /**
     * Unselecting and reselecting a tab need no action.
     */
    @Override
    public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }
}
