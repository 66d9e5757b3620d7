/*
 * Builds the settings list from the two stored switch states and their listeners, and wires up the
 * logout button. Logout runs as a chain: onActionClick asks for confirmation, then
 * onDialogConfirmed shows loading and starts SettingsLogoutThread. The package-private helpers
 * below are what the listener, thread and handler classes of this screen call back into, to reset
 * the login state, clear files and close screens.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.adapter.SettingsAdapter;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.DialogBuilder;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;

/**
 * Settings: the vibrate and sound switches, clear cache, help, about, and log out.
 */
public class SettingsActivity extends BaseActivity {
    Context context;
    int logoutResult;
    Handler logoutHandler = new SettingsLogoutHandler(this);
    private ListView settingsList;
    private Button logoutButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitleWithBackButton("设置");
        context = this;
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences preferences = getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        // Defaults match NotificationHelper, which reads the same keys.
        boolean[] switchStates = {preferences.getBoolean("SETTING_VIBRATE", true),
                preferences.getBoolean("SETTING_SOUND", true)};
        // Both arrays are built in the same order, vibrate then sound, so index i of one belongs
        // with index i of the other.
        CompoundButton.OnCheckedChangeListener[] switchListeners = {
                new SettingsVibrateCheckListener(this), new SettingsSoundCheckListener(this)};
        settingsList = (ListView) findViewById(R.id.lvSettings);
        settingsList.setAdapter(new SettingsAdapter(this, switchListeners, switchStates));
        settingsList.setOnItemClickListener(new SettingsItemClickListener(this));
        logoutButton = (Button) findViewById(R.id.btnSettingsLogout);
        logoutButton.setOnClickListener(new SettingsActionClickListener(this));
    }

    final void onActionClick() {
        // Logout only starts once the user confirms; cancelling goes to
        // SettingsCancelDialogListener.
        new DialogBuilder(this).setTitle("退出登录").setMessage("确定要退出当前账号吗？")
                .setPositiveButton("确定", new SettingsConfirmDialogListener(this))
                .setNegativeButton("取消", new SettingsCancelDialogListener(this)).show();
    }

    final void onDialogConfirmed() {
        // finishActivities hides this loading view again.
        showLoading("正在退出...");
        new SettingsLogoutThread(this).start();
    }

    final void showClearCacheDialog() {
        new DialogBuilder(this).setTitle("清空缓存").setMessage("该操作将删除您所有的问题，确定吗？")
                .setPositiveButton("确定", new SettingsStorageDialogListener(this))
                .setNegativeButton("取消", new SettingsDismissDialogListener(this)).show();
    }

    final void openHelp() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    final void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * The flag is kept on the application object, which outlives this screen.
     */
    final void setLoggedOut(boolean loggedOut) {
        LeshangxueApplication.getInstance().setLogoutFlag(loggedOut);
    }

    /**
     * After these three calls the app treats the user as anonymous, with no saved profile data.
     */
    final void clearCurrentStatus() {
        LeshangxueApplication.getInstance().clearUserInfo();
        LeshangxueApplication.getInstance().resetUserData();
        LeshangxueApplication.getInstance().setUserState(LoginState.ANONYMOUS_USER_S);
    }

    /**
     * Every open screen listens for the logout broadcast and finishes on it.
     */
    final void finishActivities() {
        hideLoading();
        // The action string must be the same one the other screens register for.
        sendBroadcast(new Intent("com.android.broadcast.LOGOUT_ACTION"));
        finish();
    }

    final void showAlert(String title, String message) {
        showAlertDialog(title, message);
    }

    /**
     * Deletes everything below dir; dir itself stays.
     */
    final void clearDirectory(File dir) {
        // listFiles returns null when dir is missing or is not a directory, which ends that branch
        // quietly.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete does not remove a directory that still has
                // entries.
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
