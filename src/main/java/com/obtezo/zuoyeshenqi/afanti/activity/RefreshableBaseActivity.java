/*
 * Base screen for a pull-to-refresh list; onCreate inflates the layout, finds the list and notify
 * button, and loads the first page, possibly behind a login dialog. loadData runs
 * createTitle(mode) on a RefreshableBaseLoadThread, which stores the string in resultTitle and
 * posts message 1793 to the handler. On the main thread, handleLoadResult then hides progress,
 * picks the list or the notify button, and calls onLoadFinished. Subclasses override createTitle,
 * isLoginRequired, isEmptyMode and onLoadFinished, whose defaults return null, false and false,
 * and do nothing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.LoadMoreScrollListener;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afantix.R;

public class RefreshableBaseActivity extends BaseActivity {
    protected PullToRefreshListView refreshListView;
    protected ImageButton notifyButton;
    protected BaseAdapter adapter;
    protected LoadMoreScrollListener refreshHelper;

    /**
     * The refresh listener starts no load while this is true.
     */
    protected boolean loading = false;
    /**
     * Set by loadFirstPage when login is required; onResume compares it with the application's
     * state to reload after the user logs in.
     */
    protected LoginState userState;

    /**
     * Written by the load thread from createTitle and read on the main thread by handleLoadResult;
     * a null value with no adapter leads to the no-network view.
     */
    protected String resultTitle;
    /**
     * Null keeps whatever click listener the button already has, such as the retry listener from
     * showNoWebView.
     */
    protected View.OnClickListener notifyClickListener;
    /**
     * A value of 0 or less keeps the button's current image.
     */
    protected int notifyIconRes;
    /**
     * Bound to the looper of the thread that constructs the activity, so load results are handled
     * there.
     */
    protected Handler handler = new RefreshableBaseHandler(this);

    /**
     * Runs on the load thread, not the main thread; the returned string is what StatusDecoder
     * reads a status from.
     */
    protected String createTitle(int mode) {
        return null;
    }

    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Each call starts a fresh thread, which calls createTitle(mode) and posts the result back
     * through handler.
     */
    final synchronized void loadData(final int mode) {
        // do data loading in a dedicated thread
        Thread loadThread = new RefreshableBaseLoadThread(this, mode);
        loadThread.start();
    }

    /**
     * Switches the notify button to the no-network image and makes a click retry through
     * loadFirstPage.
     */
    protected void showNoWebView() {
        notifyButton.setImageResource(R.drawable.question_square_noweb);
        notifyButton.setOnClickListener(new RefreshableBaseRetryListener(this));
    }

    protected void onLoadFinished(int mode) {

    }

    /**
     * When visible, the configured icon and listener are applied only if set.
     */
    protected void setNotifyVisible(boolean visible) {
        if (visible) {
            notifyButton.setVisibility(View.VISIBLE);
            if (notifyIconRes > 0) {
                notifyButton.setImageResource(notifyIconRes);
            }
            if (notifyClickListener != null) {
                notifyButton.setOnClickListener(notifyClickListener);
            }
        } else {
            notifyButton.setVisibility(View.GONE);
        }
    }

    protected void setListVisible(boolean visible) {
        if (visible) {
            refreshListView.setVisibility(View.VISIBLE);
        } else {
            refreshListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only one of the two views is shown at a time: the notify button in empty mode, otherwise the
     * list.
     */
    protected void refreshEmptyView() {
        if (isEmptyMode()) {
            setNotifyVisible(true);
            setListVisible(false);
        } else {
            setNotifyVisible(false);
            setListVisible(true);
        }
    }

    protected boolean isEmptyMode() {
        return false;
    }

    /**
     * Called on the main thread with the mode carried by message 1793.
     */
    protected void handleLoadResult(int mode) {
        hideProgress();
        // A null result with no adapter leaves nothing to show, so the list is hidden and the
        // notify button offers a retry; onLoadFinished is not called.
        if (this.resultTitle == null && adapter == null) {
            setNotifyVisible(true);
            setListVisible(false);
            showNoWebView();
            return;
        }
        setNotifyVisible(false);
        setListVisible(true);
        // Example: a nonzero status still calls j() on the list but returns before onLoadFinished;
        // only status 0 reaches it.
        int response = StatusDecoder.getResponseStatus(this.resultTitle);
        if (response != 0) {
            refreshListView.j();
            return;
        }
        refreshListView.j();
        onLoadFinished(mode);
    }

    /**
     * Must run after setContentView, since both views are looked up in the inflated layout.
     */
    protected void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lvRefreshableBase);
        notifyButton = (ImageButton) findViewById(R.id.imbRefreshableBaseNotify);
        setupRefresh();
    }

    protected void setupRefresh() {
        // Mode.BOTH enables both pull gestures of the library, each handled by a method of
        // RefreshableBaseRefreshListener.
        refreshListView.setMode(Mode.BOTH);
        refreshHelper = new LoadMoreScrollListener(refreshListView);
        setRefreshListener();
    }

    /**
     * A subclass that overrides this replaces the default RefreshableBaseRefreshListener.
     */
    protected void setRefreshListener() {
        refreshListView.setOnRefreshListener(new RefreshableBaseRefreshListener(this));
    }

    /**
     * With login required and an anonymous user, a login dialog is shown instead of loading, and
     * cancelling it finishes the activity; otherwise progress is shown and mode 1 is loaded.
     */
    protected void loadFirstPage() {
        if (isLoginRequired()) {
            userState = LeshangxueApplication.getInstance().getUserState();
            // userState is kept so onResume can detect a later login.
            if (userState == LoginState.ANONYMOUS_USER_S) {
                LoginDialog loginDialog = new LoginDialog(this);
                loginDialog.setOnCancelListener(new RefreshableBaseCancelListener(this));
                loginDialog.show();
            } else {
                showProgress("加载中...");
                loadData(1);
            }
        } else {
            showProgress("加载中...");
            loadData(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshable_base);

        initViews();
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only when this screen stopped at the login dialog: if the application now reports a
        // successful account login, the first page is loaded. loadFirstPage stores the new state,
        // so this happens once.
        if (isLoginRequired() && userState == LoginState.ANONYMOUS_USER_S) {
            if (LeshangxueApplication.getInstance().getUserState() ==
                    LoginState.ACCOUNT_LOGIN_SUCCESS_S) {
                loadFirstPage();
            }
        }
    }

}
