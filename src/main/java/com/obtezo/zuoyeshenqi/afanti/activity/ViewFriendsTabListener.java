package com.obtezo.zuoyeshenqi.afanti.activity;

class ViewFriendsTabListener implements android.support.v7.a.f {
    final ViewFriendsActivity activity;

    ViewFriendsTabListener(ViewFriendsActivity viewFriendsActivity) {
        activity = viewFriendsActivity;
    }

    @Override
    public void a(android.support.v7.a.e tab, android.support.v4.app.ac ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        activity.viewPager.setCurrentItem(tab.a());
        // Same titles as ViewFriendsPageChangeListener. With a null user the title is left
        // unchanged.
        if (activity.user != null) {
            if (tab.a() == 0) {
                activity.setPageTitle(activity.user.getName() + "的关注");
            } else {
                activity.setPageTitle(activity.user.getName() + "的粉丝");
            }
        }
    }

    /**
     * Empty, like the method below; only the first tab callback acts.
     */
    @Override
    public void b(android.support.v7.a.e tab, android.support.v4.app.ac ft) {
    }

    @Override
    public void c(android.support.v7.a.e tab, android.support.v4.app.ac ft) {
    }
}
