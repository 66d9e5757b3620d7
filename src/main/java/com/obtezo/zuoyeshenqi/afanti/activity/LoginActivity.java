/*
 * Login screen. loginAccount checks the inputs, shows a progress dialog, reads the unprocessed
 * question ids from the local database and hands them to a LoginThread together with this
 * activity. Its public fields and methods, such as showProgress, hideProgress and
 * scheduleCountdown, are open to outside callers. handler is a LoginHandler built with this
 * activity. initViews must run before showProgress or hideProgress, because it creates the
 * progress dialog. onCreate creates the timer that scheduleCountdown needs.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.Timer;

public class LoginActivity extends BaseActivity {

    public EditText userNameInput;
    public EditText passwordInput;
    public ScrollView loginScrollView = null;
    ImageButton appIconButton;
    ProgressDialog progressDialog;
    public String loginResponse = null;
    public String pendingPassword = null;
    int attemptCount = 0;
    int countdownSeconds = 0;

    private Timer loginTimer;
    private LoginScrollTask loginTimerTask;

    /**
     * Created during field initialization, with a reference to this activity.
     */
    Handler handler = new LoginHandler(this);

    /**
     * 判断用户名密码是否合法
     * @return 合法与否
     */
    private boolean validateInputs() {
        // Every check runs even after one fails, so several toasts can show for one attempt.
        boolean ok = true;
        String username = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if( username == null || username.length() <= 0){
            ok = false;
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
        }
        if( password == null || password.length() <= 0){
            ok = false;
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        }
        // A non-empty username must also pass ApiConfig.isValidUserName.
        if(!ApiConfig.isValidUserName(username)) {
            ok = false;
            Toast.makeText(this, getResources().getString(R.string.login_info1), Toast.LENGTH_LONG).show();
        }
        return ok;
    }

    public void showProgress(boolean isLoggin, String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
        // Only a login call disables the inputs. Callers should pass the same flag to hideProgress
        // so they are enabled again.
        if (isLoggin) {
            userNameInput.setEnabled(false);
            passwordInput.setEnabled(false);
        }
    }

    public void scheduleCountdown(int total_secs) {
        // Stores the seconds before scheduling.
        countdownSeconds = total_secs;
        // Before onCreate creates the timer, nothing is scheduled.
        if (loginTimer != null) {
            if (loginTimerTask != null) {
                // A cancelled TimerTask cannot be scheduled again, so a new task replaces it, and
                // at most one stays pending.
                loginTimerTask.cancel();
            }
            loginTimerTask = new LoginScrollTask(this);
            // One run, 100 ms from now.
            loginTimer.schedule(loginTimerTask, 100);
        }
    }

    public void hideProgress(boolean isLoggin) {
        progressDialog.dismiss();
        if (isLoggin) {
            userNameInput.setEnabled(true);
            passwordInput.setEnabled(true);
        }
    }

    /**
     * 跳转到注册界面
     * @param view
     */
    public void gotoActivity(View view) {
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    /**
     * 跳转到注册（验证）的界面
     * @param view
     */
    public void gotoRegisterActivity(View view) {
        LeshangxueApplication.getInstance().openRegister(LoginActivity.this, 2);
    }

    /**
     * 打开登录的子线程
     * @param view
     */
    public void loginAccount(View view) {
        if (!validateInputs()) {
            return;
        }
        showProgress(true, "登录中...");
        // The helper is opened for the current user id.
        LocalDbHelper dbHelper = LocalDbHelper.initialize(getApplicationContext(), "video_storage", UserInfo.getInstance().userId);
        // The unprocessed question ids are read and the database released before the login thread
        // starts.
        String ids = dbHelper.getUnprocessedQuestionIds();
        dbHelper.releaseDatabase();
        // The thread gets this activity and the comma-free id string read above.
        new LoginThread(this, ids).start();
    }

    /**
     * 初始化界面控件
     */
    public void initViews() {
        appIconButton = (ImageButton) findViewById(R.id.ivLoginAppIcon);
        userNameInput = (EditText) findViewById(R.id.etLoginUserName);
        passwordInput = (EditText) findViewById(R.id.etLoginPassword);
        loginScrollView = (ScrollView) findViewById(R.id.scLogin);
        // Must exist before showProgress or hideProgress is called.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside the dialog do not dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        userNameInput.setOnFocusChangeListener(new LoginUsernameFocusListener(this));
        passwordInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
    }



    /**
     * 用户名合法时返回RESULT_OK并结束本界面
     */
    public void confirmAccount() {
        // Only a username that passes ApiConfig.isValidUserName ends the screen with RESULT_OK.
        // Otherwise a toast shows and the screen stays.
        if (ApiConfig.isValidUserName(userNameInput.getText().toString()) ){
            setResult(RESULT_OK);
            finish();
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.login_info1), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 初始化的时候实现加载的画面
     * @see #initViews()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleText("登录");
        initViews();
        // A daemon timer, so its thread does not keep the process alive.
        loginTimer = new Timer(true);
    }


}
