/*
 * Keeps the action bar's selected tab in step with the swiped pager page and retitles the screen
 * with the user's name.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class ViewFriendsPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
    final ViewFriendsActivity activity;
    final android.support.v7.app.ActionBar actionBar;

    ViewFriendsPageChangeListener(ViewFriendsActivity viewFriendsActivity, android.support.v7.app.ActionBar actionBar) {
        activity = viewFriendsActivity;
        this.actionBar = actionBar;
    }

    @Override
    public void onPageSelected(int position) {
        actionBar.setSelectedNavigationItem(position);
        if (activity.user != null) {
            // Page 0 gets the follow-list suffix and any other page the fans suffix; with no user
            // the title stays as it is.
            if (position == 0) {
                activity.setPageTitle(activity.user.getName() + "的关注");
            } else {
                activity.setPageTitle(activity.user.getName() + "的粉丝");
            }
        }
    }
}
