package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.tap;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import server.TestServer;

/**
 * Accounts on the server stand-in, made through the app's own requests (verification code from the
 * stand-in's log, verify, register) and logged in on LoginActivity.
 */
final class TestAccount {
    static final String PASSWORD = "secret1";
    private static final AtomicInteger NEXT = new AtomicInteger();

    private TestAccount() {
    }

    /** A phone number no other test of the run has used (the stand-in lives as long as the run). */
    static String newPhone() {
        // The counter is padded to eight digits, so the third call gives 13900000003; past
        // 99,999,999 the number grows longer.
        return "139" + String.format("%08d", NEXT.incrementAndGet());
    }

    /** Makes an account with the given number and password. */
    static void register(String tele, String password) throws Exception {
        TestServer.get();
        ConnectionManager cm = ConnectionManager.getInstance();
        // Element 1 of the reply carries the verification_code_id that the verify call must send
        // back.
        int codeId = new JSONArray(cm.getVerificationCode("i", tele, 1, 0)).getJSONObject(1).getInt("verification_code_id");
        // Each step must return 0, or the test fails at that step.
        assertEquals(0, StatusDecoder.getResponseStatus(cm.verifyVerificationCode("i", tele, codeId, TestServer.get().lastVerificationCode(tele))));
        assertEquals(0, cm.register(tele, ApiConfig.encodePassword(password), "", "", "", "i"));
    }

    /** Makes an account with a new number and PASSWORD; returns the number. */
    static String register() throws Exception {
        String tele = newPhone();
        register(tele, PASSWORD);
        return tele;
    }

    /** Logs in on LoginActivity with its button; returns the user id. */
    static int login(String tele) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userNameInput.setText(tele);
        login.passwordInput.setText(PASSWORD);
        // The button is found by its text.
        tap(login.getWindow().getDecorView(), "登录");
        waitUntil(login::isFinishing); // it closes itself once logged in
        assertEquals(LoginState.ACCOUNT_LOGIN_SUCCESS_S, LeshangxueApplication.getInstance().getUserState());
        return UserInfo.getInstance().userId;
    }

    /** A new account, logged in on LoginActivity; returns its number. */
    static String newUser() throws Exception {
        String tele = register();
        login(tele);
        return tele;
    }

    /** Logs the app's client in directly (another user's session, no screen); returns the server's reply. */
    static String session(String tele) {
        // It uses the same encoded PASSWORD, so it works only for numbers made by register().
        return ConnectionManager.getInstance().loginExt(tele, ApiConfig.encodePassword(PASSWORD), "", "i", null);
    }
}
