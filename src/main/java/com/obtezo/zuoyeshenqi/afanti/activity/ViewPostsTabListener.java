package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * Tab callback for the posts screen. Only a() has a body; b() and c() do nothing.
 */
class ViewPostsTabListener implements android.support.v7.a.f {

    ViewPostsTabListener(ViewPostsOfACertainUserActivity activity) {
        this.activity = activity;
    }

    final ViewPostsOfACertainUserActivity activity;


    // Switches to the tab's page and updates the title for it
    @Override
    public void a(android.support.v7.a.e tab, android.support.v4.app.ac ft) {
        activity.viewPager.setCurrentItem(tab.a());
        // With no currentItem loaded yet the title stays as it is, but the page still switches.
        if (activity.currentItem != null) {
            // Index 0 gets the first suffix and any other index gets the second one.
            if (tab.a() == 0) {
                activity.setTabTitle(activity.currentItem.getName() + "\u95ee\u7684\u9898");
            } else {
                activity.setTabTitle(activity.currentItem.getName() + "\u56de\u7b54\u7684\u9898");
            }
        }
    }

    @Override
    public void b(android.support.v7.a.e tab, android.support.v4.app.ac ft) {

    }

    @Override
    public void c(android.support.v7.a.e tab, android.support.v4.app.ac ft) {

    }
}
