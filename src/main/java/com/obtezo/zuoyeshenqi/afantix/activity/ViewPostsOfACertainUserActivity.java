/*
 * Shows the posts of one user in a ViewPager kept in step with two action-bar tabs; the user comes
 * from the "USER" parcelable extra of the launching intent. onCreate builds the pager adapter, a
 * page-change listener and one tab listener, each given this activity. It then registers a
 * receiver for the answer-got broadcast, which onDestroy unregisters. Code holding the activity
 * can read the user, show or hide a shared spinner dialog, and add post-status listeners that
 * notifyPostStatusChanged calls in turn.
 */
package com.obtezo.zuoyeshenqi.afantix.activity;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.obtezo.zuoyeshenqi.afantix.R;
import com.obtezo.zuoyeshenqi.afantix.basicclass.Post;
import com.obtezo.zuoyeshenqi.afantix.basicclass.User;
import com.obtezo.zuoyeshenqi.afantix.listener.OnPostStatusChangeListener;

import java.util.ArrayList;

public class ViewPostsOfACertainUserActivity extends BaseActivity {

    User user;

    ViewPager viewPager;

    private ProgressDialog progressDialog;

    private ArrayList<OnPostStatusChangeListener> onPostStatusChangeListeners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_posts_of_a_certain_user);
        b("TA的动态");

        // getParcelableExtra returns null when the extra is absent, so getUser can return null.
        user = (User) getIntent().getParcelableExtra("USER");
        final android.support.v7.a.a actionbar = f();
        // tab navigation mode
        actionbar.c(2);

        // Built before the adapter and listeners that receive this activity, so
        // addOnPostStatusChangeListener has a list to append to; notifyPostStatusChanged throws
        // while it is still null.
        onPostStatusChangeListeners = new ArrayList<>();

        viewPager = (ViewPager) findViewById(R.id.pagerViewPostsOfACertainUser);
        viewPager.setAdapter(new PostsPagerAdapter(this, e()));
        viewPager.setOnPageChangeListener(new PostsPageChangeListener(this, actionbar));

        PostsTabListener listener = new PostsTabListener(this);

        // Both tabs share one listener; tab positions follow the order of these two calls.
        actionbar.a(actionbar.b().a("TA求助的题").a(listener));

        actionbar.a(actionbar.b().a("TA答的题").a(listener));

        registerAnswerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering means a repeated pass cannot unregister the same
        // receiver twice, which would throw IllegalArgumentException.
        if (answerReceiver != null) {
            unregisterReceiver(answerReceiver);
            answerReceiver = null;
        }
    }

    private AnswerGotReceiver answerReceiver;

    private void registerAnswerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo.leshangxue.ANSWER_GOT");
        answerReceiver = new AnswerGotReceiver(this);
        registerReceiver(answerReceiver, filter);
    }

    public void addOnPostStatusChangeListener(OnPostStatusChangeListener listener) {
        onPostStatusChangeListeners.add(listener);
    }

    private void notifyPostStatusChanged(Post post) {
        if (onPostStatusChangeListeners == null) {
            throw new IllegalStateException("onPostStatusChangeListeners should be initiallized.");
        }

        for (OnPostStatusChangeListener listener : onPostStatusChangeListeners) {
            listener.onPostStatusChanged(post);
        }
    }

    public User getUser() {
        return user;
    }

    /**
     * The dialog is built once and reused; dismissing before any show does nothing.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("加载中..");
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
