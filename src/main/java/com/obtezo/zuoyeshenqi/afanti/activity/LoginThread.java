/*
 * Background thread that encodes the typed password and sends the login with the stored install id
 * and device token. It stores the raw reply on the activity and then posts message 29047 so that
 * LoginHandler can parse it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;

class LoginThread extends Thread {

    final LoginActivity activity;
    final String deviceToken;

    LoginThread(LoginActivity LoginActivity, String deviceToken) {
        activity = LoginActivity;
        this.deviceToken = deviceToken;
    }

    @Override
    public void run() {
        SharedPreferences firstPrefs = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        // If INSTALL_ID was never stored, null is passed on as the uid.
        String uid = firstPrefs.getString("INSTALL_ID", null);
        final String password = activity.passwordInput.getText().toString();
        // The encoded password is kept on the activity because LoginHandler saves it after a
        // successful reply.
        activity.pendingPassword = ApiConfig.encodePassword(password);
        final String loginName = activity.userNameInput.getText().toString();
        // loginResponse receives the raw reply, which LoginHandler parses as a JSON array.
        activity.loginResponse = ConnectionManager.getInstance().loginExt(loginName, activity.pendingPassword, "", uid, deviceToken);
        // Posted only after loginResponse is assigned, so the handler reads the finished reply.
        activity.handler.sendEmptyMessage(29047);
    }
}
