package com.obtezo.zuoyeshenqi.afanti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.concurrent.Callable;

import server.StubServer;
import server.TestServer;

/** The account jobs from the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static int seq;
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

    /** A phone number no other test of the run has used. */
    static synchronized String newPhone() {
        return "137" + String.format("%08d", (System.currentTimeMillis() / 10 + ++seq) % 100000000L);
    }

    /** Runs the main looper until done() holds (background threads post their results there). */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the visible view showing text (buttons of the layouts without ids). */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view " + text, v);
        assertTrue(v.performClick());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Makes an account on the server through the app's own requests (code, verify, register). */
    static void createAccount(String tele, String password) throws Exception {
        ConnectionManager cm = ConnectionManager.getInstance();
        String reply = cm.getVerificationCode("i", tele, 1, 0);
        int codeId = new JSONObject(new JSONArray(reply).getString(1)).getInt("verification_code_id");
        String verified = cm.verifyVerificationCode("i", tele, codeId, TestServer.get().lastVerificationCode(tele));
        assertEquals(0, StatusDecoder.getResponseStatus(verified));
        assertEquals(0, cm.register(tele, ApiConfig.encodePassword(password), "", "", "", "i"));
    }

    static int loginStatus(String tele, String password) throws Exception {
        String reply = ConnectionManager.getInstance().loginExt(tele, ApiConfig.encodePassword(password), "", "i", null);
        return StatusDecoder.getResponseStatus(reply);
    }

    private Activity mainScreen() throws Exception {
        app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).edit().putBoolean("FIRST_INSTALL", false).commit();
        java.util.List<Activity> screens = StartLauncher.start();
        return screens.get(screens.size() - 1);
    }

    @Test
    public void registerFromMainMenu() throws Exception {
        MainActivity main = (MainActivity) mainScreen();
        main.findViewById(R.id.btMainOverflow).performClick();
        ListView menu = (ListView) main.popupWindow.getContentView().findViewById(R.id.lvMainMenu);
        menu.performItemClick(null, 0, 0);
        RegisterActivity register = open(RegisterActivity.class, shadowOf(app).getNextStartedActivity());

        String tele = newPhone();
        register.phoneEdit.setText(tele);
        register.findViewById(R.id.frameLayoutVerification).performClick();
        waitUntil(() -> register.registerButton.isEnabled());
        assertEquals("验证码已发送", register.verificationInfo.getText().toString());
        register.verificationEdit.setText(server.lastVerificationCode(tele));
        register.registerButton.performClick();

        PasswordSettingActivity password = open(PasswordSettingActivity.class, StartLauncher.waitForNextScreen());
        password.passwordInput.setText("abc123");
        password.confirmInput.setText("abc123");
        tap(password.getWindow().getDecorView(), "完成");

        InviteFriendActivity invite = open(InviteFriendActivity.class, StartLauncher.waitForNextScreen());
        assertEquals(LoginState.ACCOUNT_LOGIN_SUCCESS_S, LeshangxueApplication.getInstance().getUserState());
        assertEquals(tele, UserInfo.getInstance().getTelephone());
        assertEquals(app.getString(R.string.login_register_success), ShadowToast.getTextOfLatestToast());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no login prompt on the invite screen", prompt == null || !prompt.isShowing());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tvIgnore).getVisibility());
        assertEquals(0, loginStatus(tele, "abc123"));
    }

    @Test
    public void forgotPasswordWithVoiceCode() throws Exception {
        String tele = newPhone();
        createAccount(tele, "old-pass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.getWindow().getDecorView(), "忘记密码");
        RegisterActivity register = open(RegisterActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, register.forgotPassIcon.getVisibility());

        register.phoneEdit.setText(tele);
        register.findViewById(R.id.frameLayoutVerification).performClick();
        waitUntil(() -> register.registerButton.isEnabled());
        int smsCodeId = register.verificationCodeId;
        // no SMS came: after the countdown the screen offers a voice call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("没有收到验证码？", register.verificationInfo.getText().toString());
        register.verificationInfo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitUntil(() -> register.verificationCodeId != smsCodeId && register.registerButton.isEnabled());
        register.verificationEdit.setText(server.lastVerificationCode(tele));
        register.registerButton.performClick();

        PasswordSettingActivity password = open(PasswordSettingActivity.class, StartLauncher.waitForNextScreen());
        password.passwordInput.setText("new-pass");
        password.confirmInput.setText("new-pass");
        tap(password.getWindow().getDecorView(), "完成");
        waitUntil(password::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        assertEquals(app.getString(R.string.login_reset_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginState.ACCOUNT_LOGIN_SUCCESS_S, LeshangxueApplication.getInstance().getUserState());
        assertNotEquals(0, loginStatus(tele, "old-pass"));
        assertEquals(0, loginStatus(tele, "new-pass"));
    }

    @Test
    public void logInFromGuideWrongPasswordThenRight() throws Exception {
        String tele = newPhone();
        createAccount(tele, "pass-1");
        Robolectric.buildActivity(FirstShowActivity.class).setup();
        GuideActivity guide = open(GuideActivity.class, StartLauncher.waitForNextScreen());
        guide.findViewById(R.id.tvGuideLogin).performClick();
        Intent loginIntent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = open(LoginActivity.class, loginIntent);

        login.userNameInput.setText(tele);
        login.passwordInput.setText("wrong");
        tap(login.getWindow().getDecorView(), "登录");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(LoginState.ANONYMOUS_USER_S, LeshangxueApplication.getInstance().getUserState());

        login.passwordInput.setText("pass-1");
        tap(login.getWindow().getDecorView(), "登录");
        waitUntil(login::isFinishing);
        assertEquals(app.getString(R.string.login_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginState.ACCOUNT_LOGIN_SUCCESS_S, LeshangxueApplication.getInstance().getUserState());
        assertEquals(tele, app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("USER_ID", null));
        shadowOf(guide).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the session cookie is kept for the next start, whose client restores it from storage
        DefaultHttpClient nextStart = new DefaultHttpClient();
        for (Cookie c : new CacheCleaner(app).getCookies()) nextStart.getCookieStore().addCookie(c);
        String reply = EntityUtils.toString(nextStart.execute(new HttpGet(ApiConfig.baseUrl + "/get_user_info/")).getEntity());
        assertEquals(0, StatusDecoder.getResponseStatus(reply));
        assertEquals(tele, new JSONObject(new JSONArray(reply).getString(1)).getString("telephone_num"));
    }

    @Test
    public void autoLogInAtStartWithStoredAccount() throws Exception {
        String tele = newPhone();
        createAccount(tele, "pass-2");
        // an earlier start logged in and stored the account; the server has since ended that session
        String pw = ApiConfig.encodePassword("pass-2");
        LeshangxueApplication.getInstance().saveLoginInfo(ConnectionManager.getInstance().loginExt(tele, pw, "", "i", null), pw, "aishangxue");
        assertEquals(0, ConnectionManager.getInstance().logout());
        assertEquals(1, ConnectionManager.getInstance().getUserInfo());

        // the next start
        app.onCreate();
        assertEquals(LoginState.ACCOUNT_PREPARE_LOGIN_S, LeshangxueApplication.getInstance().getUserState());
        mainScreen();
        ServiceController<ObtezoService> service = Robolectric.buildService(ObtezoService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            waitUntil(() -> LeshangxueApplication.getInstance().getUserState() == LoginState.ACCOUNT_LOGIN_SUCCESS_S);
            assertEquals(0, ConnectionManager.getInstance().getUserInfo());
            assertEquals(tele, UserInfo.getInstance().getTelephone());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void startReportsInstallPushBindingAndDailyHeartbeat() throws Exception {
        StartLauncher.start();
        String installId = app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", null);
        assertNotNull(installId);
        waitUntil(() -> String.valueOf(server.lastRecord("send_first_install_info/")).contains(installId));

        // the push service binds this device
        String channel = "ch" + newPhone();
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("method", "onBind").putExtra("user_id", "pu" + channel).putExtra("channel_id", channel));
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<ObtezoService> service = Robolectric.buildService(ObtezoService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            waitUntil(() -> String.valueOf(server.lastRecord("update_user_push_info/")).contains(channel));
            // the network comes (back): the day's heartbeat is sent once and counted
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            waitUntil(() -> app.getSharedPreferences("ANALYTICS", 0).getLong("LAST_SEND_TIME", 0) > 0);
            assertTrue(server.lastRecord("today_i_am_alive/").contains(installId));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void registerRefusesKnownNumberAndWrongCode() throws Exception {
        String known = newPhone();
        createAccount(known, "pass-3");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.phoneEdit.setText(known);
        register.findViewById(R.id.frameLayoutVerification).performClick();
        waitUntil(() -> "该号码已注册".equals(register.verificationInfo.getText().toString()));
        assertFalse(register.registerButton.isEnabled());

        String tele = newPhone();
        register.phoneEdit.setText(tele);
        register.findViewById(R.id.frameLayoutVerification).performClick();
        waitUntil(() -> register.registerButton.isEnabled());
        String code = server.lastVerificationCode(tele);
        register.verificationEdit.setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        register.registerButton.performClick();
        waitUntil(() -> "验证码验证失败，请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inputChecksStopBeforeTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
        assertEquals("两次输入内容不等", password.errorMessage.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
