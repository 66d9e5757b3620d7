/*
 * Collects a new password twice and checks the two entries locally; only when they pass does it
 * show a progress message and start PasswordRequestThread with this activity. Phone number and
 * verification details are read from the launching intent in onCreate. The other public methods
 * close the flow in different ways: finishing with RESULT_OK, opening the invite screen, or
 * starting LoginThread2 with question ids read from the local database.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

public class PasswordSettingActivity extends BaseActivity
{
    public EditText passwordInput = null;
    TextView errorMessage = null;
    public EditText confirmInput = null;

    public ScrollView passwordScroll = null;
    public String registerPhone = null;
    public int registerFrom = -1;
    public String registerField = null;
    public String registerField2 = null;

    int verificationCodeId = -1;
    int verificationCodeType = -1;
    String verificationCode = null;

    /**
     * Created in the field initializer, so it is bound to the thread that constructs the activity.
     */
    Handler handler = new PasswordSettingHandler(this);

    /**
     * Checks run in order and stop at the first failure, whose message replaces the error text.
     * For example, "abc" and "abd" pass both empty checks and fail on the mismatch. Returns true
     * only for two equal, non-empty strings.
     */
    private boolean validateInput()
    {
        // Password check
        boolean validate = false;
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        if (password == null || password.length() <= 0)
        {
            errorMessage.setText("请输入密码");
        }
        else if (confirm == null || confirm.length() <= 0)
        {
            errorMessage.setText("请再次输入密码");
        }
        else if (!password.equals(confirm))
        {
            errorMessage.setText("两次输入内容不等");
        }
        else
        {
            validate = true;
        }

        return validate;
    }

    public void loginAccount()
    {
        LocalDbHelper dbHelper = LocalDbHelper.initialize(this.getApplicationContext(), "video_storage",
                                                          UserInfo.getInstance().userId);

        // The ids are read and the database released before the thread starts, so the thread
        // receives only the string and not the open helper.
        String oldId = dbHelper.getUnprocessedQuestionIds();
        dbHelper.releaseDatabase();

        LoginThread2 loginThread = new LoginThread2(this, oldId);
        loginThread.start();
    }

    public void readIntentExtras()
    {
        Intent intent = this.getIntent();
        registerPhone = intent.getStringExtra("REGISTER_PHONE_NUMBER");
        // The two int extras default to 1 and -1 when the launching intent lacks them.
        verificationCodeId = intent.getIntExtra("REGISTER_FROM", 1);
        verificationCodeType = intent.getIntExtra("REGISTER_VERIFICATION_CODE_ID", -1);
        verificationCode = intent.getStringExtra("REGISTER_VERIFICATION_CODE");
    }

    public void initViews()
    {
        passwordInput = (EditText) findViewById(R.id.etPasswordSet);
        confirmInput = (EditText) findViewById(R.id.etPasswordConfirm);
        passwordScroll = (ScrollView) findViewById(R.id.scPasswordSet);
        errorMessage = (TextView) findViewById(R.id.tvPasswordErrorMessage);

        errorMessage.setText("");
        confirmInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

    /**
     * Takes a View so it can be wired as a layout click handler; when validation fails, only the
     * error text changes.
     */
    public void registerAccount(View view)
    {
        if (validateInput())
        {
            showProgress("正在设置..");
            Thread registerThread = new PasswordRequestThread(this);
            registerThread.start();
        }
    }

    public void finishWithResult()
    {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setContentView must come before initViews, which looks up views in this layout.
        setContentView(R.layout.activity_password);
        setTitleText("设置密码");
        readIntentExtras();
        initViews();
    }

    public void goToInviteFriend()
    {
        // The result is set before finishing, so the caller still receives RESULT_OK when this
        // screen closes after launching the invite screen.
        this.setResult(Activity.RESULT_OK);
        Intent intent = new Intent();
        intent.setClass(this, InviteFriendActivity.class);
        intent.putExtra("FROM_PASSWORDACTIVITY", true);
        this.startActivity(intent);
        finish();
    }

    public void postResultToMain()
    {
        // new Handler() uses the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; the runnable runs after the current message is
        // handled.
        new Handler().post(new ScrollToBottomRunnable(this));
    }
}
