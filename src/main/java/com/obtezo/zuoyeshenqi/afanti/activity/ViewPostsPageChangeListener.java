/*
 * Syncs the action bar tab with the selected page of a user's posts pager and sets the title: the
 * user's name plus the asked-questions suffix on page 0, or the answered-questions suffix
 * otherwise.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class ViewPostsPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
    final ViewPostsOfACertainUserActivity activity;
    final android.support.v7.app.ActionBar actionBar;
    ViewPostsPageChangeListener(ViewPostsOfACertainUserActivity viewPostsOfACertainUserActivity, android.support.v7.app.ActionBar actionBar) {
        activity = viewPostsOfACertainUserActivity;
        this.actionBar = actionBar;
    }

    @Override
    public void onPageSelected(int position) {
        actionBar.setSelectedNavigationItem(position);
        // The title is left unchanged while user is null.
        if (activity.user != null) {
            if (position == 0) {
                activity.setPageTitle(activity.user.getName() + "问的题");
            } else {
                activity.setPageTitle(activity.user.getName() + "回答的题");
            }
        }
    }
}
