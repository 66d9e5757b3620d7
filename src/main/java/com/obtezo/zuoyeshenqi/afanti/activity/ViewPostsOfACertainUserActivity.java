/*
 * Shows a chosen user's posts in a pager with two action-bar tabs. The user comes from the USER
 * parcelable extra, and other code reaches it through getViewedUser; listeners join through
 * addPostStatusListener. An answer-got broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. Its AnswerGotReceiver2 is given this activity, and
 * notifyPostStatusChanged passes a post on to every listener.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.fragment.PostListener;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class ViewPostsOfACertainUserActivity extends BaseActivity {
    /**
     * Separate from BaseActivity's loading dialog; it is created on the first onLoadStarted with a
     * fixed message and reused afterwards.
     */
    private ProgressDialog progressDialog;
    private ArrayList<PostListener> postStatusListeners; //Listeners notify posts status change.
    ViewPager pager;
    User user;
    private AnswerGotReceiver2 receiver2;

    // called by the answer receiver
    void notifyPostStatusChanged(Post post) {
        // The listener list exists only after onCreate; a call before that fails fast here.
        if (postStatusListeners == null) {
            throw new IllegalStateException("onPostStatusChangeListeners should be initiallized.");
        }
        for (PostListener listener : postStatusListeners) {
            listener.onPostUpdated(post);
        }
    }

    private void registerAnswerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo.leshangxue.ANSWER_GOT");
        receiver2 = new AnswerGotReceiver2(this);
        registerReceiver(receiver2, filter);
    }

    public void addPostStatusListener(PostListener listener) {
        // Same precondition: before onCreate the list is null and this throws
        // NullPointerException.
        postStatusListeners.add(listener);
    }

    public User getViewedUser() {
        return user;
    }

    /**
     * Relies on the custom title TextView that setTitleWithBackButton installs in onCreate.
     */
    void setPageTitle(String title) {
        ((TextView) findViewById(android.R.id.text1)).setText(title);
    }

    public void onLoadStarted() {
        //create progress...
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("加载中..");
        }
        progressDialog.show();
    }

    public void onLoadFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_posts_of_a_certain_user);
        setTitleWithBackButton("TA的动态");
        Intent intent = getIntent();
        // Null if the extra is missing; getViewedUser then returns null.
        user = intent.getParcelableExtra("USER");

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Mode 2 is ActionBar's tab navigation mode, which the tabs added below need.
        actionBar.setNavigationMode(2);

        // Created before the adapter is set, so listeners added while the pager builds its pages
        // find a list.
        postStatusListeners = new ArrayList<PostListener>();
        pager = (ViewPager) findViewById(R.id.pagerViewPostsOfACertainUser);
        pager.setAdapter(new PostsPagerAdapter(this, getSupportFragmentManager()));

        // Pager and tabs are linked both ways: the page listener gets the action bar, and the tab
        // listener gets this activity.
        pager.setOnPageChangeListener(new ViewPostsPageChangeListener(this, actionBar));
        //Add tab
        ViewPostsTabListener tabListener = new ViewPostsTabListener(this);
        actionBar.addTab(actionBar.newTab().setText("TA求助的题").setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("TA答的题").setTabListener(tabListener));

        // Registered last, after the listener list exists.
        registerAnswerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after unregistering so that the receiver is not unregistered a second time.
        if (receiver2 != null) {
            unregisterReceiver(receiver2);
            receiver2 = null;
        }
    }
}
