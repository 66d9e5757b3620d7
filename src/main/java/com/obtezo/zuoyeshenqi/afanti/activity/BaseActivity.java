/*
 * Common base for the app's screens. It builds a back-enabled action bar whose custom title closes
 * the screen, keeps one reusable spinner dialog behind several method names, shows a login dialog
 * when the user is not logged in, and reports pause and resume to the statistics module. It also
 * owns a broadcast receiver for the logout, login-to-main and register-to-main actions. The filter
 * is built in onCreate and the receiver is registered in onResume; it is unregistered in
 * onDestroy, or earlier by the receiver itself, which then finishes the activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afantix.R;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Gates the StatisticsUtil calls in onPause and onResume; nothing in this class changes it.
     */
    private boolean trackingEnabled = true; // set this to true if tracking should happen
    /**
     * Created together with the activity; unregisterActivityReceiver sets it to null, so that
     * method's body runs at most once.
     */
    LeshangxueBroadcastReceiver receiver = new LeshangxueBroadcastReceiver(this);
    /**
     * Built in onCreate by initActionFilter and read by onResume, so onResume relies on onCreate
     * having run first.
     */
    private IntentFilter actionFilter;
    /**
     * Created lazily by the first showLoading and reused afterwards, so every show and hide alias
     * works on this same dialog.
     */
    private ProgressDialog progressDialog2;
    /**
     * Replaced by a new dialog on each showLoginPrompt call, so dismissLoginPrompt reaches only
     * the latest one.
     */
    private LoginDialog loginHelper;

    // custom title view that closes the activity when clicked
    private void setupActionBar(android.support.v7.app.ActionBar bar, String title) {
        // The built-in title is hidden and the custom layout shows the text instead; the lookup
        // below expects that layout to contain a TextView with id text1, or setText throws.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.obtezo_actionbar_title);

        TextView text = (TextView) findViewById(android.R.id.text1);
        text.setText(title);
        text.setOnClickListener(new TitleClickListener(this));
    }

    private void initActionFilter() {
        // Four actions: the three app broadcasts that LeshangxueBroadcastReceiver answers by
        // finishing the activity, plus the system close-dialogs action.
        actionFilter = new IntentFilter();
        actionFilter.addAction("com.android.broadcast.LOGOUT_ACTION");

        actionFilter.addAction("com.android.broadcast.LOGIN_TO_MAIN_ACTION");
        actionFilter.addAction("com.android.broadcast.REGISTER_TO_MAIN_ACTION");

        actionFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }


    private void setActionBarBackground() {
        ViewGroup actionBarLayout;
        // How far the home view sits below the action bar layout depends on the API level. On 18
        // and up it is two parents, on 14 to 17 it is one parent, and below 14 the app's own
        // R.id.home is used. appcompat 28's toolbar has no android.R.id.home view: on 18 and up
        // the action bar layout is the toolbar itself (R.id.action_bar).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            actionBarLayout = (ViewGroup) findViewById(R.id.action_bar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBarLayout = (ViewGroup) findViewById(android.R.id.home).getParent(); // action bar layout
        } else {
            actionBarLayout = (ViewGroup) findViewById(R.id.home).getParent(); // action bar layout
        }
        actionBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_action_button_background));//加载背景选择器
    }

    // called by the broadcast receiver
    void unregisterActivityReceiver() {
        // If the receiver is not registered, unregisterReceiver throws; the exception is logged
        // and the field is still cleared.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger.warn("UnRegisterActivityBroadcastReceiver", "no need to unregister receiver");
            }
            receiver = null;
        }
    }

    public void showAlertDialog(String title, String message) {
        // One-button dialog; the positive button's listener only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.dialog_positive), new DialogDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * With showBack the bar gets the up arrow, the clickable custom title and the selector
     * background; without it, only the title text is set and up is turned off.
     */
    public void setActionBarTitle(String title, boolean showBack) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        if (showBack) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setupActionBar(actionBar, title);
            setActionBarBackground();
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * setTitleText and setActionBarTitle(String) both delegate here, so every single-argument
     * title call produces the back-enabled bar.
     */
    public void setTitleText(String title) {
        setTitleWithBackButton(title);
    }

    public void setActionBarTitle(String title) {
        setTitleWithBackButton(title);
    }

    public void setTitleWithBackButton(String title) {
        // getSupportActionBar must return non-null, so the activity's theme has to provide an
        // action bar or this throws.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setupActionBar(actionBar, title);
        setActionBarBackground();
    }

    /**
     * Style, cancel-on-outside and message are set again on every call, so a second call only
     * changes the message text of the same dialog.
     */
    protected void showLoading(String message) {
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(this);
        }
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setMessage(message);
        progressDialog2.show();
    }

    protected void hideLoading() {
        // Does nothing if showLoading was never called.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    // The same loading dialog under the names the subclasses and their pieces call.
    public void showProgress(String message) {
        showLoading(message);
    }

    public void showProgressDialog(String message) {
        showLoading(message);
    }

    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    public void hideProgress() {
        hideLoading();
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    /**
     * Returns true only for ACCOUNT_LOGIN_SUCCESS_S; any other state shows the login dialog and
     * returns false, so callers should stop their action on false.
     */
    public boolean checkLogin() {
        if (LeshangxueApplication.getInstance().getUserState() != LoginState.ACCOUNT_LOGIN_SUCCESS_S) {
            showLoginPrompt();
            return false;
        }
        return true;
    }

    /**
     * Subclasses override this to react to a missing login their own way.
     */
    protected void checkLoginState() {
        // The default ignores the boolean that checkLogin returns.
        checkLogin();
    }

    protected void showLoginPrompt() {
        loginHelper = new LoginDialog(this);
        loginHelper.show();
    }

    protected void dismissLoginPrompt() {
        if (loginHelper != null) {
            loginHelper.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter has to exist before onResume registers the receiver with it.
        initActionFilter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the receiver already unregistered itself, the field is null and this call skips the
        // work.
        unregisterActivityReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Three ids close the screen: the platform home (up arrow), the app's own home id used
        // below API 14, and the custom title's text1; super still runs afterwards for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.home:
                finish();
                break;
            case android.R.id.text1:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (trackingEnabled) {
            StatisticsUtil.onActivityPause(this);
        }
    }

    public void onResume() {
        super.onResume();
        if (trackingEnabled) {
            StatisticsUtil.onActivityResume(this);
        }

        // Uses the filter built in onCreate.
        registerReceiver(receiver, actionFilter);
    }
}
