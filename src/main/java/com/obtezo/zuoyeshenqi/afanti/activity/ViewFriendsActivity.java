/*
 * Shows one user's following and fans lists as two swipeable pages tied to two action-bar tabs.
 * onCreate first picks the user, then attaches the pager adapter, a page-change listener and one
 * shared tab listener, each given this activity so pages and tabs can stay in step. The pages call
 * back through getViewedUser, setPageTitle and the onLoadStarted and onLoadFinished pair, which
 * share one spinner dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * A user's following and fans, one FriendsFragment tab each. Without a "USER" extra it shows the
 * current user's.
 */
public class ViewFriendsActivity extends BaseActivity {
    /**
     * Set in onCreate before the pager adapter is attached, so pages reading it through
     * getViewedUser see a non-null user.
     */
    User user;
    ViewPager viewPager;
    private ProgressDialog progressDialog;

    public User getViewedUser() {
        return user;
    }

    /**
     * Assumes the current layout holds a TextView with the platform id android.R.id.text1; the
     * cast and setText run on whatever findViewById returns.
     */
    void setPageTitle(String title) {
        ((TextView) findViewById(android.R.id.text1)).setText(title);
    }

    /**
     * The dialog is built once and reused; each tab's first load shows it.
     */
    public void onLoadStarted() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("加载中..");
        }
        progressDialog.show();
    }

    /**
     * Does nothing if onLoadStarted never ran, because the dialog is only created there.
     */
    public void onLoadFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_friends);
        // A missing extra yields null, which falls back to the current user's own profile below.
        user = getIntent().getParcelableExtra("USER");
        if (user == null) {
            user = UserInfo.getInstance();
        }
        setTitleWithBackButton(user.getName() + "的关注");

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Tab navigation mode has to be on for the tabs added below to appear in the action bar.
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
        viewPager = (ViewPager) findViewById(R.id.pagerViewFriends);
        viewPager.setAdapter(new ViewFriendsPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewFriendsPageChangeListener(this, actionBar));
        ViewFriendsTabListener tabListener = new ViewFriendsTabListener(this);
        // Tabs are added in this order, so following is tab 0 and fans is tab 1.
        actionBar.addTab(actionBar.newTab().setText("关注").setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("粉丝").setTabListener(tabListener));
    }
}
