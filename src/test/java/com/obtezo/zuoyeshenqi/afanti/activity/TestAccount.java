package com.obtezo.zuoyeshenqi.afanti.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import server.TestServer;

/**
 * A new account on the server stand-in (verification code, register), logged in through
 * LoginActivity's own button.
 */
final class TestAccount {
    private static int seq;

    private TestAccount() {
    }

    /** Runs the main looper until done holds (real network threads post back to it). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The first visible TextView (or Button) under root that shows text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Registers a new phone number and logs it in; returns the number. */
    static String login() throws Exception {
        String tele = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++seq) % 100000000);
        TestServer.get();
        ConnectionManager cm = ConnectionManager.getInstance();
        int id = new JSONArray(cm.getVerificationCode("test", tele, 1, 0)).getJSONObject(1).getInt("verification_code_id");
        cm.verifyVerificationCode("test", tele, id, TestServer.get().lastVerificationCode(tele));
        if (cm.register(tele, ApiConfig.encodePassword("secret1"), "", "", "", "test") != 0) throw new AssertionError("register");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginUserName)).setText(tele);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret1");
        find(login.findViewById(android.R.id.content), "登录").performClick();
        waitFor(login::isFinishing); // closes itself once logged in
        if (LeshangxueApplication.getInstance().getUserState() != LoginState.ACCOUNT_LOGIN_SUCCESS_S) throw new AssertionError("login");
        return tele;
    }
}
