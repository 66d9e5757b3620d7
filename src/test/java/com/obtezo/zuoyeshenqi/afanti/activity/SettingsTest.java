/*
 * Robolectric tests of the settings reached from the main screen through the user's page: log out,
 * the switches, clearing the cache, help and About, feedback, and the update prompt. Each test
 * logs a new account in and starts MainActivity. Rows of lvSettings are used by position: 0
 * vibrate, 1 a second switch that notifications read for sound, 2 clear cache, 3 help, 4 About.
 * The server field is the shared TestServer, which also records feedback and holds the update
 * offered to the About screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.NotificationHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;
import server.TestServer;

/** The settings jobs (log out, switches, clear cache, help, about, feedback, update) from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Stores FIRST_INSTALL as false before any activity starts, because the app reads this
        // preference at startup.
        app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).edit().putBoolean("FIRST_INSTALL", false).commit();
    }

    /** Leaves the stand-in offering nothing newer, so no later About screen shows a prompt. */
    @After
    public void tearDown() throws Exception {
        // Publishes version 2.0.0, the version the About screen reports as current, so the next
        // test's About check finds nothing newer.
        server.publishUpdate("2.0.0", "", new byte[1], 1);
    }

    /** Taps the button showing text in the latest dialog. */
    static void tapDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if the dialog is no longer showing, since tapping a closed dialog would
        // silently do nothing.
        assertTrue(dialog.isShowing());
        tap(dialog.getWindow().getDecorView(), text);
        // Runs the work posted by the button before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new account logged in on the login screen, then the app started up to the main screen. */
    private void logIn() throws Exception {
        TestAccount.newUser();
        main = startApp();
    }

    /** Main menu -> my page -> its settings action. */
    private SettingsActivity openSettings() throws Exception {
        menuRow(main, 0);
        PersonalityActivity personality = next(PersonalityActivity.class);
        // clickMenuItem returns false when the menu has no such item, which is why its result is
        // asserted.
        assertTrue(shadowOf(personality).clickMenuItem(R.id.action_personality_setting));
        return next(SettingsActivity.class);
    }

    private static View row(SettingsActivity settings, int position) {
        ListView list = (ListView) settings.findViewById(R.id.lvSettings);
        // populateItems makes the ListView create its child rows without a real layout pass;
        // getChildAt returns null until it does.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static void tapRow(SettingsActivity settings, int position) {
        ListView list = (ListView) settings.findViewById(R.id.lvSettings);
        shadowOf(list).populateItems();
        // Sends the click through performItemClick so the list's item listener runs, as a touch on
        // the row would trigger it.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** Settings -> 关于: the About screen, which checks for a newer version as it opens. */
    private static AboutActivity openAbout(SettingsActivity settings) throws Exception {
        tapRow(settings, 4);
        return next(AboutActivity.class);
    }

    @Test
    public void logoutEndsLoggedOut() throws Exception {
        logIn();
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btnSettingsLogout).performClick();
        // Confirms the logout dialog; the settings screen then finishes and MainActivity starts.
        tapDialog("确定");
        waitUntil(settings::isFinishing);
        next(MainActivity.class);
        assertEquals(LoginState.ANONYMOUS_USER_S, LeshangxueApplication.getInstance().getUserState());
        assertTrue(LeshangxueApplication.getInstance().isLogoutMan());
        // userId -1 marks a cleared UserInfo.
        assertEquals(-1, UserInfo.getInstance().userId);
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        // the server's session is gone too
        assertNotEquals(0, StatusDecoder.getResponseStatus(ConnectionManager.getInstance().getMessages(0)));
    }

    @Test
    public void switchIsKeptAndReadByNotifications() throws Exception {
        logIn();
        SettingsActivity settings = openSettings();
        CompoundButton vibrate = (CompoundButton) row(settings, 0).findViewById(R.id.swItemSettingSwitch);
        // The vibrate switch is on for a new install.
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        // The switch writes straight to the preferences. Reading with a default of true means
        // false can only come from the stored value.
        assertFalse(app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getBoolean("SETTING_VIBRATE", true));
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A second SettingsActivity reads the saved state, so row 0 must show off while row 1
        // stays on.
        assertFalse(((CompoundButton) row(again, 0).findViewById(R.id.swItemSettingSwitch)).isChecked());
        assertTrue(((CompoundButton) row(again, 1).findViewById(R.id.swItemSettingSwitch)).isChecked());

        NotificationHelper.showNotification(7, "t", "c", MessageActivity.class, app);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        // With vibrate off, the notification's defaults must leave out DEFAULT_VIBRATE and keep
        // DEFAULT_SOUND from the switch at row 1.
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void clearCacheEmptiesTheFolder() throws Exception {
        logIn();
        SettingsActivity settings = openSettings();
        File dir = app.getExternalFilesDir(null);
        new File(dir, "image").mkdirs();
        Files.write(new File(dir, "image/q1.jpg").toPath(), new byte[]{1, 2, 3});
        tapRow(settings, 2);
        // Cancelling must leave the file in place.
        tapDialog("取消");
        assertTrue(new File(dir, "image/q1.jpg").exists());
        tapRow(settings, 2);
        tapDialog("确定");
        assertTrue(dir.exists());
        // Clearing empties the external files folder, including subfolders, but keeps the folder
        // itself.
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void helpAndAboutOpen() throws Exception {
        logIn();
        SettingsActivity settings = openSettings();
        tapRow(settings, 3);
        HelpActivity help = next(HelpActivity.class);
        // The help page URL is resolved before it is loaded, so the test waits for both helpUrl
        // and a loaded URL.
        waitUntil(() -> help.helpUrl != null && shadowOf(help.webView).getLastLoadedUrl() != null);
        assertEquals(ApiConfig.baseUrl + "/help/", shadowOf(help.webView).getLastLoadedUrl());
        // Remembers the latest dialog before About opens; if the version check showed a prompt, a
        // new dialog would replace it.
        Dialog before = ShadowDialog.getLatestDialog();
        AboutActivity about = openAbout(settings);
        assertNotNull(find(about.getWindow().getDecorView(), "当前版本：2.0.0"));
        // The version check runs in the background. The sleep gives it time to answer, and idle
        // runs whatever it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an update prompt", before, ShadowDialog.getLatestDialog());

        HelpForQuestionActivity howTo = Robolectric.buildActivity(HelpForQuestionActivity.class).setup().get();
        waitUntil(() -> shadowOf(howTo.webView).getLastLoadedUrl() != null);
        assertEquals(ApiConfig.baseUrl + "/help_for_question/", shadowOf(howTo.webView).getLastLoadedUrl());
    }

    @Test
    public void feedbackReachesServerAndEmptyIsRefused() throws Exception {
        logIn();
        // Row 6 of the main menu opens feedback.
        menuRow(main, 6);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        View submit = feedback.findViewById(R.id.btFeedbackSubmit);
        assertFalse(submit.isEnabled());
        // Even while disabled, performClick still runs the click handler, which refuses empty
        // feedback with a toast and keeps the screen open.
        submit.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // nanoTime makes the text unique, so finding it proves this run's submission reached the
        // server.
        String text = "拍照后找不到答案 " + System.nanoTime();
        feedback.feedbackInput.setText(text);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The screen closes right after submitting; the upload finishes afterwards, hence the wait
        // on the server.
        assertTrue(feedback.isFinishing());
        waitUntil(() -> server.feedback().contains(text));
    }

    @Test
    public void updateOfferedIsShownAndDownloaded() throws Exception {
        logIn();
        SettingsActivity settings = openSettings();
        byte[] apk = new byte[5000];
        // A non-zero first byte means a file that happened to be all zeros would not match.
        apk[0] = 'P';
        // With the last argument 1 the prompt's negative button reads "下次更新"; with 0, as in the
        // next test, it reads "立即更新".
        server.publishUpdate("2.1.0", "修复了一些问题", apk, 1);
        openAbout(settings);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", shadowOf(prompt).getMessage().toString());
        assertEquals("下次更新", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test expects the download at this name in the storage folder.
        File file = new File(StorageUtils.getStorageDir(main), "version2.0.0.apk");
        // After the download the app starts an ACTION_VIEW activity for the file, which marks the
        // download as complete.
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /** A needed update offers "update now"; a skipped one ("next time") is not checked again in this run. */
    @Test
    public void updatePromptBranches() throws Exception {
        logIn();
        SettingsActivity settings = openSettings();
        server.publishUpdate("2.2.0", "必须更新", new byte[10], 0);
        openAbout(settings);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("立即更新", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Dismisses the prompt without choosing, so the next About check is not affected.
        prompt.dismiss();
        server.publishUpdate("2.3.0", "可以以后再更新", new byte[10], 1);
        openAbout(settings);
        // Waits for a dialog other than the first prompt, which proves the 2.3.0 offer was fetched
        // and shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        try {
            optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(optional.isShowing());
            openAbout(settings);
            // Gives the third About screen time for a check; no new dialog must appear, because
            // the skipped offer is not checked again.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(optional, ShadowDialog.getLatestDialog());
        } finally {
            // GlobalFlags.flag is static, so it is reset to false even when an assertion fails,
            // and later tests start from false.
            com.obtezo.zuoyeshenqi.afanti.imagecache.GlobalFlags.flag = false;
        }
    }
}
