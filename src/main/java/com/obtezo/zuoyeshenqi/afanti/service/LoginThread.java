/*
 * Attempts an automatic background login from credentials saved in shared preferences. The attempt
 * runs only when the app state is prepare-login or login-failed and the saved source matches the
 * expected value. It sets the state to logging-in, calls loginExt, leaves the raw response in
 * service.pendingImage, and posts message 47736 so the service handler parses it on the handler's
 * thread.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class LoginThread extends Thread {
    final ObtezoService service;
    final String source;

    LoginThread(ObtezoService service, String s) {
        super();
        this.service = service;
        this.source = s;
    }

    @Override
    public void run() {
        LoginState status = LeshangxueApplication.getInstance().getUserState();
        // Anonymous users and every other state skip the attempt entirely, so the login state is
        // left unchanged.
        if (status != LoginState.ANONYMOUS_USER_S) {
            if (status == LoginState.ACCOUNT_PREPARE_LOGIN_S || status == LoginState.ACCOUNT_LOGIN_FAILED_S) {
                ConnectionManager cm = ConnectionManager.getInstance();
                SharedPreferences sp = service.getApplicationContext().getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
                String username = sp.getString("USER_ID", "");
                String password = sp.getString("PASSWORD", "");
                String source = sp.getString("SOURCE", "");
                // All of user id, password and source must be non-empty, and the stored source
                // must match; the stored source is only checked, while the constructor's source is
                // what goes to loginExt.
                if (!username.equals("") && !source.equals("") && source.equals("aishangxue") && !password.equals("")) {
                    //尝试登录
                    LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGINING_S);
                    SharedPreferences st = service.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
                    String INSTALL_ID = st.getString("INSTALL_ID", null);
                    service.pendingImage = cm.loginExt(username, password, "", INSTALL_ID, this.source);
                    service.handler.sendEmptyMessage(47736);
                }
            }
        }
    }
}
