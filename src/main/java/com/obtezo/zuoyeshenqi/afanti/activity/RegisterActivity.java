/*
 * Runs the phone verification-code step shared by sign-up, password reset and sign-up opened from
 * another screen, with registerType (0, 1 or 2) taken from an intent extra in initViews. Tapping
 * the code area calls requestVerificationCode, which starts the countdown before a
 * VerifyCodeThread goes to the network; replies come back through handleResponse with status 0 for
 * sending a code and 1 for checking it. A successful check opens PasswordSettingActivity, and a
 * RESULT_OK from it or from LoginActivity closes this screen with RESULT_OK. The countdown
 * outlives pauses: onPause saves a timestamp and the remaining seconds to SharedPreferences, and
 * onResume feeds the elapsed seconds into restoreCountdown, which creates countDownTimer, so
 * methods that touch the timer need onResume to have run first.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Created in initListeners; showProgress and dismissProgress use it, so they cannot run before
     * onCreate has finished.
     */
    ProgressDialog progressDialog;

    /**
     * @field registerType: 0代表正常注册登录  1代表忘记密码
     */
    int registerType = 0;


    public ImageButton forgotPassIcon = null;
    /**
     * Editor over the same preferences file that onResume reads; each write below is followed by
     * commit(), which stores it at once.
     */
    SharedPreferences.Editor editor;
    public EditText phoneEdit = null;
    public EditText verificationEdit = null;

    public ScrollView scrollView = null;

    private SharedPreferences preferences;

    /**
     * Length of a fresh countdown in seconds; startCountdown takes milliseconds, so callers
     * multiply by 1000 (30 becomes 30000).
     */
    long countdownSeconds = 30;
    /**
     * Null until restoreCountdown runs in onResume, and replaced by each startCountdown call;
     * setVerificationEnabled(true) and onPause both dereference it.
     */
    private VerifyCodeCountDownTimer countDownTimer;

    public Button registerButton = null;
    LinearLayout verificationLayout;
    TextView verificationText = null;
    public ImageView verificationIcon = null;
    public TextView verificationInfo = null;
    public Button loginRegisterButton = null;

    /**
     * Stays -1 until a successful code-request reply is parsed in handleResponse; the
     * forgot-password path passes it on to PasswordSettingActivity.
     */
    public int verificationCodeId = -1;

    public String verificationCode = null;


    String phoneNumber = null;
    String pendingText = null;
    int pendingState = 0;
    /**
     * Built together with the activity; handleResponse and setVerificationEnabled post fixed
     * message codes to it.
     */
    Handler handler = new RegisterHandler(this);


    /**
     * create the countdown timer for the given milliseconds
     */
    void startCountdown(long millis) {

        // Only builds the timer, ticking every 1000 ms; callers must call start() themselves, as
        // the first branch of restoreCountdown and beginCountdown do.
        countDownTimer = new VerifyCodeCountDownTimer(RegisterActivity.this, millis, 1000);

    }

    /* restore countdown:
    * if the last countdown has not finished yet, continue it;
    * if it finished less than 8 minutes ago, show the "code not received" link;
    * otherwise prepare a fresh countdown
    * */
    private void restoreCountdown(Long diffTime) {
        // With nothing saved, lastSecond defaults to 30 and the flag to false, so a first launch
        // (diffTime 0) falls to the last branch.
        long lastSecond = preferences.getLong("COUNTDOWN_SECOND", 30);
        boolean verifyCodeGot = preferences.getBoolean("VERIFY_CODE_GOT", false);

        // a countdown midway, continue it
        if (lastSecond > diffTime && verifyCodeGot) {
            phoneEdit.setText(preferences.getString("VERIFY_TELENUMBER", ""));
            verificationInfo.setText("验证码已发送");
            startCountdown((lastSecond - diffTime) * 1000);
            countDownTimer.start();
            Logger.d("RegisterActivity", "time count I" + " lastSecond is " +
                    lastSecond + " diffTime is " + diffTime);
            verificationText.setText("倒计时" + (lastSecond - diffTime) + "秒");
            setVerificationEnabled(false);
            // The code was already sent in this branch, so the user may submit right away.
            registerButton.setEnabled(true);
            registerButton.setTextColor(Color.WHITE);

            // in this condition, user see verifyCode got, and no countdown
        } else if (lastSecond <= diffTime && diffTime < 480 && verifyCodeGot) {
            Logger.d("RegisterActivity", "time count II" + " lastSecond is " +
                    lastSecond + " diffTime is " + diffTime);
            phoneEdit.setText(preferences.getString("VERIFY_TELENUMBER", ""));

            // show the "code not received" link
            verificationInfo.setText(Html.fromHtml("<u>没有收到验证码？</u>"));
            verificationInfo.setEnabled(true);
            verificationInfo.setOnClickListener(new VoiceCodeClickListener(this));

            // prepare a new countdown
            startCountdown(countdownSeconds * 1000);
            // Clearing the flag makes the next resume skip this branch and fall through to the
            // plain reset.
            editor.putBoolean("VERIFY_CODE_GOT", false);
            editor.commit();
        } else {
            Logger.d("RegisterActivity", "time count III" + " lastSecond is " +
                    lastSecond + " diffTime is " + diffTime);
            // Reached on first launch, when no code was requested, or when more than 480 seconds
            // have passed; the timer is prepared but not started.
            startCountdown(countdownSeconds * 1000);

            editor.putBoolean("VERIFY_CODE_GOT", false);
            editor.commit();
        }
    }

    /**
     * just when requesting the verification code should call this function
     */
    private void beginCountdown() {
        // Needs the timer prepared by onResume; disabling the code area stops further taps until
        // setVerificationEnabled(true) runs.
        countDownTimer.start();
        verificationText.setText("倒计时" + countdownSeconds + "秒");
        setVerificationEnabled(false);
    }


    /**
     * post a scroll task to the given position
     */
    public void postTask(final int x, final int y) {
        // Posting to a new Handler on the calling thread puts the scroll behind work already
        // queued, instead of running it at once.
        new Handler().post(new RegisterScrollRunnable(this, x, y));
    }


    /**
     * status names the request being answered: 0 for sending a code, 1 for checking it. The reply
     * is a JSON array whose element 1 carries the success data and element 0 a status object.
     */
    public void handleResponse(String message, int status) {
        Logger.info("RegisterActivity", " parseResponseString " + message);
        JSONArray resultArray;

        // in no Internet condition, we show information
        if (message == null) {
            ToastUtils.showLongToast(getResources().getString(R.string.network_unavailable));
            if (status == 1) {
                dismissProgress(true);
            }
            return;
        }
        int responseStatus = StatusDecoder.getResponseStatus(message);
        if (status == 0) {

            /**
             *  sent verification message return the verification code id for further validation
             */
            if (responseStatus == 0) {
                JSONObject temp;
                try {

                    resultArray = new JSONArray(message);
                    // Element 1 of the reply holds a JSON object string with the
                    // verification_code_id kept for the next step.
                    String item = resultArray.getString(1);
                    temp = new JSONObject(item);
                    verificationCodeId = temp.getInt("verification_code_id");

                    handler.sendEmptyMessage(29030);

                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "数据解析错误", Toast.LENGTH_LONG).show();

                    setVerificationEnabled(true);
                }
            } else {
                JSONObject temp;
                try {
                    resultArray = new JSONArray(message);
                    String receivedMessage = resultArray.getString(0);
                    temp = new JSONObject(receivedMessage);
                    // A status of 4 in element 0 means the number is already registered; any other
                    // value gets the generic failure text. Both re-enable the code area so the
                    // user can retry.
                    if (4 == temp.getInt("status")) {
                        // user has registered
                        verificationInfo.setText("该号码已注册");
                    } else {
                        verificationInfo.setText("验证码发送失败，请重新获取");
                    }
                    setVerificationEnabled(true);
                } catch (Exception e) {
                    Toast.makeText(RegisterActivity.this, "数据解析错误", Toast.LENGTH_LONG).show();

                    setVerificationEnabled(true);
                }

            }

            /**
             * verify page
             */
        } else if (status == 1) {
            // Closes the dialog and re-enables the inputs before either moving on or showing the
            // failure toast.
            dismissProgress(true);
            /**
             * 0 means the verification code was verified successfully
             */
            if (responseStatus == 0) {
                gotoPasswordSetting();
            } else {
                Toast.makeText(RegisterActivity.this, "验证码验证失败，请重新获取验证码", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With clearFocus true the phone field, code field and forgot-password icon are disabled;
     * dismissProgress(true) re-enables exactly those three.
     */
    public void showProgress(boolean clearFocus, String message) {

        progressDialog.setMessage(message);

        progressDialog.show();


        /**
         * disable others while on progress
         */
        if (clearFocus) {
            phoneEdit.setEnabled(false);
            verificationEdit.setEnabled(false);
            forgotPassIcon.setEnabled(false);
        }
    }

    /**
     * Resets the dialog and code area first; status 0 and 1 choose which toast to show, and other
     * values only reset.
     */
    public void showLoginError(int status) {
        dismissProgress(true);
        setVerificationEnabled(true);
        switch (status) {
            case 0:
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_info1), Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_register_info2), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    public void dismissProgress(boolean restore) {
        progressDialog.dismiss();
        if (restore) {
            phoneEdit.setEnabled(true);
            verificationEdit.setEnabled(true);
            forgotPassIcon.setEnabled(true);
        }
    }

    /**
     * true cancels the countdown and restores the 获取验证码 label; false only greys out the area and
     * makes it unclickable, leaving any timer running. Both paths then notify the handler.
     */
    public void setVerificationEnabled(boolean type) {
        if (type) {
            countDownTimer.cancel();
            verificationText.setText("获取验证码");
            verificationIcon.setBackgroundResource(R.drawable.register_msg_icon);
            verificationLayout.setClickable(true);
            verificationLayout.setBackgroundResource(R.drawable.login_register);
            verificationText.setTextColor(getResources().getColor(R.color.afanti_text_green));
        } else {
            verificationIcon.setBackgroundResource(R.drawable.register_msg_icon_pressed);
            verificationLayout.setClickable(false);
            verificationLayout.setBackgroundResource(R.drawable.login_register_noclick);
            verificationText.setTextColor(getResources().getColor(R.color.report_player_normal));
        }
        handler.sendEmptyMessage(7903625);
    }

    public void gotoLoginActivity(View v) {
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        // Request code 161 is matched in onActivityResult so that a successful login also closes
        // this screen.
        startActivityForResult(intent, 161);
    }

    public void initViews() {
        // The same file holds COUNTDOWN_LAST, COUNTDOWN_SECOND, VERIFY_CODE_GOT and
        // VERIFY_TELENUMBER.
        preferences = this.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // forgotpass maps to 1 and otheractivity to 2; a missing or empty extra gives 0, and any
        // other value keeps the field default 0.
        String registerOrForgotPass = getIntent().getStringExtra("com.leshangxue.login.REGISTER_OR_FORGOTPASS");

        /**
         * 如果是埋点到其他地方的login activity
         */
        if (registerOrForgotPass != null && registerOrForgotPass.length() > 0) {
            if (registerOrForgotPass.equals("forgotpass")) {
                registerType = 1;
            } else if (registerOrForgotPass.equals("forgotpass")) {
                registerType = 0;
            } else if (registerOrForgotPass.equals("otheractivity")) {
                registerType = 2;
            }
        } else {
            registerType = 0;
        }

        verificationLayout = (LinearLayout) findViewById(R.id.frameLayoutVerification);
        forgotPassIcon = (ImageButton) findViewById(R.id.ivForgotpassIcon);
        phoneEdit = (EditText) findViewById(R.id.etRegister);
        verificationEdit = (EditText) findViewById(R.id.etVerification);
        registerButton = (Button) findViewById(R.id.ivRegisterButton2);
        verificationText = (TextView) findViewById(R.id.btRegisterVerification);
        scrollView = (ScrollView) findViewById(R.id.scRegister);
        loginRegisterButton = (Button) findViewById(R.id.imbLoginRegister);
        verificationIcon = (ImageView) findViewById(R.id.imbRegisterVerificationIcon);
        verificationInfo = (TextView) findViewById(R.id.tvRegisterVerificationInfo);

    }

    /**
     * Must run after initViews, since it attaches listeners to views that method looks up.
     */
    public void initListeners() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        verificationEdit.setOnFocusChangeListener(new RegisterFocusListener(this));


        // Tapping the code area sends a request; setVerificationEnabled(false) turns its clicks
        // off during the countdown.
        verificationLayout.setOnClickListener(new RegisterSendCodeListener(this));

    }


    /**
     * skip to password setting activity
     */
    public void gotoPasswordSetting() {
        // REGISTER_FROM is 1 for types 0 and 2 and 2 for the forgot-password type, which also
        // carries the code id and code.
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, PasswordSettingActivity.class);
        intent.putExtra("REGISTER_PHONE_NUMBER", phoneEdit.getText().toString());
        if (registerType == 0 || registerType == 2) {
            intent.putExtra("REGISTER_FROM", 1);
        } else if (registerType == 1) {
            intent.putExtra("REGISTER_FROM", 2);
            intent.putExtra("REGISTER_VERIFICATION_CODE_ID", verificationCodeId);
            intent.putExtra("REGISTER_VERIFICATION_CODE", verificationCode);
        }
        startActivityForResult(intent, 162);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A success from login (161) or password setting (162) is passed back to whoever opened
        // this screen.
        if (resultCode == RESULT_OK && (requestCode == 161 || requestCode == 162)) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        /**
         * init listeners and widgets
         */
        initViews();

        // Title, back arrow and which of the two buttons is visible depend on registerType, so
        // initViews has to run first.
        if (registerType == 0) {
            // open normal register page
            setActionBarTitle("注册", false);
            forgotPassIcon.setVisibility(View.GONE);
            loginRegisterButton.setVisibility(View.VISIBLE);
        } else if (registerType == 1) {
            // open forgot password page
            setActionBarTitle("忘记密码", true);
            forgotPassIcon.setVisibility(View.VISIBLE);
            loginRegisterButton.setVisibility(View.GONE);
        } else if (registerType == 2) {
            // open other activity
            setActionBarTitle("注册", true);
            forgotPassIcon.setVisibility(View.GONE);
            loginRegisterButton.setVisibility(View.VISIBLE);
        }
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Seconds since the epoch, so onResume can subtract it from its own reading and get the
        // seconds spent away.
        editor.putLong("COUNTDOWN_LAST", System.currentTimeMillis() / 1000);
        editor.putLong("COUNTDOWN_SECOND", countDownTimer.getRemainingSeconds());
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        Long currentTime = System.currentTimeMillis() / 1000;
        // If COUNTDOWN_LAST was never saved, its default is the current time and diffTime comes
        // out as 0.
        long diffTime = currentTime - preferences.getLong("COUNTDOWN_LAST", currentTime);
        restoreCountdown(diffTime);
    }


    /**
     * The countdown starts before any reply arrives; a failed reply calls
     * setVerificationEnabled(true), which cancels it again.
     */
    public void requestVerificationCode() {

        beginCountdown();

        postTask(0, 105);
        StatisticsUtil.onEvent(R.string.umeng1_get_verify_code, RegisterActivity.this);
        new VerifyCodeThread(this).start();
    }

    /**
     * Shows the dialog and locks the inputs; the RegisterSubmitThread result comes back to
     * handleResponse with status 1, which closes it.
     */
    public void verifyVerificationCode(View view) {
        showProgress(true, "正在验证中，请稍候...");

        new RegisterSubmitThread(this).start();
    }


}
