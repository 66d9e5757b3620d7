/*
 * Screen for entering a friend's invitation code, for a logged-in user. On creation,
 * restoreInviteState checks the saved preference "USED_INVITE_CODE". If a code is stored,
 * showUsedInviteCode hides the input and shows the code. Otherwise it shows the prompt. Layout
 * parts differ depending on whether the screen was opened with the FROM_PASSWORDACTIVITY extra.
 * The submit and ignore actions go to listener objects built with this activity, and
 * checkLoginState shows a login dialog when the user is not logged in.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afantix.R;

public class InviteFriendActivity extends BaseActivity {


    EditText inviteCodeInput;
    String inviteCode;

    private Button inviteButton;
    private ImageView inviteCodeImage;

    private TextView usedInviteCodeText;
    private TextView sendedTipsText;
    private TextView ignoreText;

    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private Context context;
    private LinearLayout linearLayout;


    /**
     * Set from the launching intent's extras in onCreate. It decides whether linearLayout or
     * ignoreText is hidden.
     */
    private boolean fromPasswordActivity = false;

    /**
     * 判断邀请码是否合法
     * @param code 要判断的邀请码
     * @return 邀请码是否合法
     */
    final boolean isValidInviteCode(String code) {
        // Null or empty codes are rejected before the pattern is tried.
        if (TextUtils.isEmpty(code))
            return false;
        // matches() needs the whole string to match one of three forms: three letters and three
        // digits ("abc123"), z or Z and five digits ("Z12345"), or z/Z, y/Y and "0000" ("zy0000").
        String regExp = "^[a-zA-Z]{3}\\d{3}|[zZ]\\d{5}|[zZ][yY]0000$";
        return code.matches(regExp);
    }

    /**
     * 如果邀请码的使用状态已经存在
     * 把邀请码已经使用过的状态显示出来
     * @param code 已经使用过的邀请码
     */
    final void showUsedInviteCode(String code) {
        // When opened from the password screen, the activity finishes. The view updates below
        // still run on the finishing activity.
        if (fromPasswordActivity) {
            this.finish();
            linearLayout.setVisibility(View.GONE);
        } else {
            ignoreText.setVisibility(View.GONE);
            inviteCodeImage.setVisibility(View.VISIBLE);
        }
        inviteCodeInput.setVisibility(View.GONE);
        String message = "已填写邀请码  " + code;
        SpannableString ss = new SpannableString(message);
        // The prefix "已填写邀请码  " is 8 characters (6 letters, 2 spaces), so characters 8 to 14 turn
        // the first 6 characters of the code red, which covers a whole 6-character code.
        ss.setSpan(new ForegroundColorSpan(0xFFFF0000), 8 , 14 ,0);
        usedInviteCodeText.setText(ss);
        sendedTipsText.setText("");
        inviteButton.setEnabled(false);
        inviteButton.setVisibility(View.GONE);
    }

    private void restoreInviteState(){
        // A missing or empty stored value means no code has been used yet.
        String usedInviteCode = preferences.getString("USED_INVITE_CODE", null);
        if(usedInviteCode != null && !usedInviteCode.equals("")){
            showUsedInviteCode(usedInviteCode);
        }
        else{
            sendedTipsText.setText("填写来自小伙伴的邀请码，可获取5学币!");
            inviteCodeImage.setVisibility(View.GONE);
            // Hides the same view choice as showUsedInviteCode: the linear layout when opened from
            // the password screen, otherwise the ignore text.
            if(fromPasswordActivity)
                linearLayout.setVisibility(View.GONE);
            else
                ignoreText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void checkLoginState() {
        // Any state other than ACCOUNT_LOGIN_SUCCESS_S shows the login dialog. Cancelling it is
        // handled by a listener built with this activity.
        if (LeshangxueApplication.getInstance().getUserState() != LoginState.ACCOUNT_LOGIN_SUCCESS_S) {
            LoginDialog dialog = new LoginDialog(InviteFriendActivity.this);
            dialog.setOnCancelListener(new InviteFriendCancelListener(this));
            dialog.show();
        }
    }

    /**
     *
     * 初始化Activity
     * @see #checkLoginState()
     * @see #restoreInviteState()
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        // With no extras, or no such key, fromPasswordActivity stays false.
        Bundle b = getIntent().getExtras();
        if (b != null)
            fromPasswordActivity = b.getBoolean("FROM_PASSWORDACTIVITY");
        context = this;
        // One editor is created here and kept in a field.
        preferences = context.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        setTitleText("填写邀请码");
        inviteCodeImage = (ImageView)findViewById(R.id.ivInviteCode);
        sendedTipsText = (TextView) findViewById(R.id.tvSendedTips);
        ignoreText = (TextView) findViewById(R.id.tvIgnore);
        inviteButton = (Button) findViewById(R.id.btInviteFriend);
        inviteCodeInput = (EditText) findViewById(R.id.etInputInviteNum);
        usedInviteCodeText =(TextView) findViewById(R.id.tvUsedInviteCode);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);

        // Runs after all views are bound, since it touches several of them.
        restoreInviteState();
        inviteButton.setOnClickListener(new InviteCodeSubmitListener(this));
        ignoreText.setOnClickListener(new InviteFriendCloseListener(this));

        // 检查登录状态
        checkLoginState();
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
