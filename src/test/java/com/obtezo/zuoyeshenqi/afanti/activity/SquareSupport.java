package com.obtezo.zuoyeshenqi.afanti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import server.TestServer;

/** Shared steps of the square and discussion tests: accounts, waiting, finding views by text. */
final class SquareSupport {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private SquareSupport() {
    }

    /** Starts the app as a user does (launcher, guide) up to the main screen. */
    static MainActivity startApp() throws Exception {
        java.util.List<Activity> screens = StartLauncher.start();
        return (MainActivity) screens.get(screens.size() - 1);
    }

    /** A new account (registered through the app's requests) logged in on LoginActivity; returns its phone number. */
    static String newUser() throws Exception {
        String tele = "139" + String.format("%08d", NEXT.incrementAndGet());
        TestServer.get();
        ConnectionManager cm = ConnectionManager.getInstance();
        JSONArray code = new JSONArray(cm.getVerificationCode("i", tele, 1, 0));
        int codeId = code.getJSONObject(1).getInt("verification_code_id");
        cm.verifyVerificationCode("i", tele, codeId, TestServer.get().lastVerificationCode(tele));
        assertEquals(0, cm.register(tele, ApiConfig.encodePassword("pw123456"), "", "", "", "i"));
        login(tele);
        return tele;
    }

    /** Logs in on LoginActivity; returns the user id. */
    static int login(String tele) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userNameInput.setText(tele);
        login.passwordInput.setText("pw123456");
        withText(login.getWindow().getDecorView(), "登录", Button.class).performClick();
        waitUntil(() -> login.isFinishing());
        return UserInfo.getInstance().userId;
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    static <T extends View> T withText(View root, String text, Class<T> type) {
        T v = findText(root, text, type);
        if (v == null) throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\"");
        return v;
    }

    static <T extends View> T findText(View root, String text, Class<T> type) {
        if (type.isInstance(root) && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = findText(((ViewGroup) root).getChildAt(i), text, type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The activity the given one started last, built and set up. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A small one-colour JPEG in the app's files, named as the app names its cropped pictures. */
    static String picture(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic" + NEXT.incrementAndGet() + "_cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }
}
