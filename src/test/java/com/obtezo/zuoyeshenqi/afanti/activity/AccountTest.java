/*
 * Drives the account flows through the real screens under Robolectric: registering from the main
 * menu, resetting a forgotten password with a voice code, logging in from the guide, logging in
 * again at start from stored data, the start-up reports, and the checks that refuse bad input.
 * Verification codes are read back from the server object that TestServer.get() returns. Results
 * are checked on screen and also by logging in again through the app's shared ConnectionManager.
 * Each test registers its own number from newPhone, and tearDown logs the shared client out so no
 * session carries over to the next test.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.newPhone;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.register;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.service.ObtezoService;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.CacheCleaner;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;
import server.TestServer;

/** The account jobs from the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Taken in setUp for each test; it is used to read the verification codes and request records
     * the server keeps.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    /** Ends the server session the app's shared client holds, so later tests start logged out. */
    @After
    public void tearDown() {
        ConnectionManager.getInstance().logout();
    }

    /**
     * Logs in with the password in the encoded form the app sends and returns the decoded reply
     * status, which the tests treat as 0 on success. The call goes through the app's shared
     * client, so a successful login leaves that client logged in until tearDown.
     */
    static int loginStatus(String tele, String password) throws Exception {
        String reply = ConnectionManager.getInstance().loginExt(tele, ApiConfig.encodePassword(password), "", "i", null);
        return StatusDecoder.getResponseStatus(reply);
    }

    private MainActivity mainScreen() throws Exception {
        // Marks the install as not the first one, so that startApp returns the main screen rather
        // than the first-run path.
        app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).edit().putBoolean("FIRST_INSTALL", false).commit();
        return startApp();
    }

    @Test
    public void registerFromMainMenu() throws Exception {
        MainActivity main = mainScreen();
        // Row 0 of the main menu opens registration.
        menuRow(main, 0);
        RegisterActivity register = next(RegisterActivity.class);
        assertTrue("the code field has no room", register.verificationEdit.getWidth() > 0);

        String tele = newPhone();
        register.phoneEdit.setText(tele);
        // Tapping the verification frame asks the server for a code. The register button turns on
        // once that request succeeds, and this is what waitUntil watches.
        register.findViewById(R.id.frameLayoutVerification).performClick();
        waitUntil(() -> register.registerButton.isEnabled());
        assertEquals("验证码已发送", register.verificationInfo.getText().toString());
        // The code is read from what the server issued for this number, so no SMS is needed.
        register.verificationEdit.setText(server.lastVerificationCode(tele));
        register.registerButton.performClick();

        PasswordSettingActivity password = next(PasswordSettingActivity.class);
        password.passwordInput.setText("abc123");
        password.confirmInput.setText("abc123");
        tap(password.getWindow().getDecorView(), "完成");

        InviteFriendActivity invite = next(InviteFriendActivity.class);
        assertEquals(LoginState.ACCOUNT_LOGIN_SUCCESS_S, LeshangxueApplication.getInstance().getUserState());
        assertEquals(tele, UserInfo.getInstance().getTelephone());
        assertEquals(app.getString(R.string.login_register_success), ShadowToast.getTextOfLatestToast());
        // getLatestDialog is null when no dialog was ever shown, so both null and a closed dialog
        // pass.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no login prompt on the invite screen", prompt == null || !prompt.isShowing());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tvIgnore).getVisibility());
        // The new password must also work on a fresh login, not only in the app's own state.
        assertEquals(0, loginStatus(tele, "abc123"));
    }

    @Test
    public void forgotPasswordWithVoiceCode() throws Exception {
        String tele = newPhone();
        // The account is made first through TestAccount, so the reset has an existing number to
        // act on.
        register(tele, "old-pass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.getWindow().getDecorView(), "忘记密码");
        RegisterActivity register = next(RegisterActivity.class);
        // This icon being visible shows that the register screen opened in its forgot-password
        // mode.
        assertEquals(View.VISIBLE, register.forgotPassIcon.getVisibility());

        register.phoneEdit.setText(tele);
        register.findViewById(R.id.frameLayoutVerification).performClick();
        waitUntil(() -> register.registerButton.isEnabled());
        // The SMS round's code id is kept so the test can tell later when the voice request has
        // produced a new one.
        int smsCodeId = register.verificationCodeId;
        // no SMS came: after the countdown the screen offers a voice call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("没有收到验证码？", register.verificationInfo.getText().toString());
        // Tapping the offer opens a confirm dialog; cancel is tried first, then the offer is
        // tapped again and confirmed.
        register.verificationInfo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancle).performClick();
        assertTrue("the send-code button stays off after cancel", register.verificationLayout.isEnabled());
        register.verificationInfo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Both checks are needed. The button may still be enabled from the SMS round, so only a
        // changed code id shows that the voice request came back.
        waitUntil(() -> register.verificationCodeId != smsCodeId && register.registerButton.isEnabled());
        register.verificationEdit.setText(server.lastVerificationCode(tele));
        register.registerButton.performClick();

        PasswordSettingActivity password = next(PasswordSettingActivity.class);
        password.passwordInput.setText("new-pass");
        password.confirmInput.setText("new-pass");
        tap(password.getWindow().getDecorView(), "完成");
        // In reset mode the password screen finishes with RESULT_OK instead of opening the invite
        // screen as registration does.
        waitUntil(password::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        assertEquals(app.getString(R.string.login_reset_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginState.ACCOUNT_LOGIN_SUCCESS_S, LeshangxueApplication.getInstance().getUserState());
        // The old password being refused and the new one accepted show that the server stored the
        // change.
        assertNotEquals(0, loginStatus(tele, "old-pass"));
        assertEquals(0, loginStatus(tele, "new-pass"));
    }

    @Test
    public void logInFromGuideWrongPasswordThenRight() throws Exception {
        String tele = newPhone();
        register(tele, "pass-1");
        // setup runs the first-show screen, which goes on to the guide that next picks up.
        Robolectric.buildActivity(FirstShowActivity.class).setup();
        GuideActivity guide = next(GuideActivity.class);
        guide.findViewById(R.id.tvGuideLogin).performClick();
        // The login request intent is kept so its result can be handed back to the guide further
        // down; Robolectric records a start for result but does not deliver the result itself.
        Intent loginIntent = shadowOf(guide).peekNextStartedActivityForResult().intent;
        LoginActivity login = next(LoginActivity.class);

        login.userNameInput.setText(tele);
        login.passwordInput.setText("wrong");
        tap(login.getWindow().getDecorView(), "登录");
        // A wrong password shows a toast and leaves the login screen open and the user anonymous.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(LoginState.ANONYMOUS_USER_S, LeshangxueApplication.getInstance().getUserState());

        login.passwordInput.setText("pass-1");
        tap(login.getWindow().getDecorView(), "登录");
        waitUntil(login::isFinishing);
        assertEquals(app.getString(R.string.login_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginState.ACCOUNT_LOGIN_SUCCESS_S, LeshangxueApplication.getInstance().getUserState());
        // The phone number is stored under USER_ID for later starts.
        assertEquals(tele, app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("USER_ID", null));
        // Handing RESULT_OK back to the guide makes it open the main screen, which is the next
        // started activity checked below.
        shadowOf(guide).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the session cookie is kept for the next start, whose client restores it from storage
        DefaultHttpClient nextStart = new DefaultHttpClient();
        for (Cookie c : new CacheCleaner(app).getCookies()) nextStart.getCookieStore().addCookie(c);
        // A plain HttpClient holding only the stored cookies gets the user info, which shows the
        // session works outside the app's own client.
        String reply = EntityUtils.toString(nextStart.execute(new HttpGet(ApiConfig.baseUrl + "/get_user_info/")).getEntity());
        assertEquals(0, StatusDecoder.getResponseStatus(reply));
        // Replies are a JSON array whose element 1 is a string holding the JSON payload.
        assertEquals(tele, new JSONObject(new JSONArray(reply).getString(1)).getString("telephone_num"));
    }

    @Test
    public void autoLogInAtStartWithStoredAccount() throws Exception {
        String tele = newPhone();
        register(tele, "pass-2");
        // an earlier start logged in and stored the account; the server has since ended that session
        String pw = ApiConfig.encodePassword("pass-2");
        // saveLoginInfo stores the login reply and encoded password, as an earlier start would
        // have.
        LeshangxueApplication.getInstance().saveLoginInfo(ConnectionManager.getInstance().loginExt(tele, pw, "", "i", null), pw, "aishangxue");
        assertEquals(0, ConnectionManager.getInstance().logout());
        // getUserInfo returning 1 confirms that the server no longer accepts the session.
        assertEquals(1, ConnectionManager.getInstance().getUserInfo());

        // the next start
        app.onCreate();
        // Running the application's onCreate again plays a new start. With stored login data the
        // state becomes prepare-login, not success yet.
        assertEquals(LoginState.ACCOUNT_PREPARE_LOGIN_S, LeshangxueApplication.getInstance().getUserState());
        mainScreen();
        // Robolectric only records the service start, so the service is built and started by hand
        // from that intent; the wait below depends on it running.
        ServiceController<ObtezoService> service = Robolectric.buildService(ObtezoService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            waitUntil(() -> LeshangxueApplication.getInstance().getUserState() == LoginState.ACCOUNT_LOGIN_SUCCESS_S);
            assertEquals(0, ConnectionManager.getInstance().getUserInfo());
            assertEquals(tele, UserInfo.getInstance().getTelephone());
        } finally {
            // Destroyed in finally so the service's work does not carry on into later tests.
            service.destroy();
        }
    }

    @Test
    public void startReportsInstallPushBindingAndDailyHeartbeat() throws Exception {
        startApp();
        // The install id is created at start and must appear in the install report the server
        // recorded.
        String installId = app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", null);
        assertNotNull(installId);
        // String.valueOf turns a record that is still missing into the text null, so the check
        // simply fails and waitUntil keeps trying.
        waitUntil(() -> String.valueOf(server.lastRecord("send_first_install_info/")).contains(installId));

        // the push service binds this device
        String channel = "ch" + newPhone();
        // The broadcast plays the push service reporting a bind. Idling the main looper lets the
        // receiver run and ask for the app's service, which is then built so it can send the
        // binding.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("method", "onBind").putExtra("user_id", "pu" + channel).putExtra("channel_id", channel));
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<ObtezoService> service = Robolectric.buildService(ObtezoService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            waitUntil(() -> String.valueOf(server.lastRecord("update_user_push_info/")).contains(channel));
            // the network comes (back): the day's heartbeat is sent once and counted
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // LAST_SEND_TIME is written once the heartbeat goes out, so a value above 0 marks the
            // send.
            waitUntil(() -> app.getSharedPreferences("ANALYTICS", 0).getLong("LAST_SEND_TIME", 0) > 0);
            assertTrue(server.lastRecord("today_i_am_alive/").contains(installId));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void registerRefusesKnownNumberAndWrongCode() throws Exception {
        String known = newPhone();
        register(known, "pass-3");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.phoneEdit.setText(known);
        register.findViewById(R.id.frameLayoutVerification).performClick();
        // A number the server already knows stops at the code request: the info text says so and
        // the register button stays off.
        waitUntil(() -> "该号码已注册".equals(register.verificationInfo.getText().toString()));
        assertFalse(register.registerButton.isEnabled());

        String tele = newPhone();
        register.phoneEdit.setText(tele);
        register.findViewById(R.id.frameLayoutVerification).performClick();
        waitUntil(() -> register.registerButton.isEnabled());
        String code = server.lastVerificationCode(tele);
        // Swapping the first digit makes a code that surely differs: 4821 becomes 9821, and 9821
        // becomes 0821.
        register.verificationEdit.setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        register.registerButton.performClick();
        waitUntil(() -> "验证码验证失败，请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        // No next screen is started after a refused code.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inputChecksStopBeforeTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits are rejected on the login screen itself, so the progress dialog for a
        // server call never shows.
        login.userNameInput.setText("1234567");
        login.passwordInput.setText("pass");
        tap(login.getWindow().getDecorView(), "登录");
        assertEquals(app.getString(R.string.login_info1), ShadowToast.getTextOfLatestToast());
        assertFalse(login.progressDialog.isShowing());

        PasswordSettingActivity password = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent().putExtra("REGISTER_PHONE_NUMBER", newPhone()).putExtra("REGISTER_FROM", 1)).setup().get();
        password.passwordInput.setText("abc123");
        password.confirmInput.setText("abc124");
        tap(password.getWindow().getDecorView(), "完成");
        // Mismatched entries show the error in the screen's own text field and open no dialog.
        assertEquals("两次输入内容不等", password.errorMessage.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
