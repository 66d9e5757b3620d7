package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Tab callback for the posts screen. Only onTabSelected() has a body; the other two do nothing.
 */
class ViewPostsTabListener implements android.support.v7.app.ActionBar.TabListener {

    ViewPostsTabListener(ViewPostsOfACertainUserActivity activity) {
        this.activity = activity;
    }

    final ViewPostsOfACertainUserActivity activity;


    // Switches to the tab's page and updates the title for it
    @Override
    public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        activity.pager.setCurrentItem(tab.getPosition());
        // With no user loaded yet the title stays as it is, but the page still switches.
        if (activity.user != null) {
            // Index 0 gets the first suffix and any other index gets the second one.
            if (tab.getPosition() == 0) {
                activity.setPageTitle(activity.user.getName() + "\u95ee\u7684\u9898");
            } else {
                activity.setPageTitle(activity.user.getName() + "\u56de\u7b54\u7684\u9898");
            }
        }
    }

    @Override
    public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {

    }
}
