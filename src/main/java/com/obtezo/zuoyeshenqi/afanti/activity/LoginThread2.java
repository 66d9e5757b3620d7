/*
 * Background thread that logs in with the phone number and the newly typed password, stores the
 * raw response on the activity, then signals the activity's handler with 29048.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;

class LoginThread2 extends Thread {
  final PasswordSettingActivity activity;
  final String code;

  LoginThread2(PasswordSettingActivity activity, String code) {
    this.activity = activity;
    this.code = code;
  }

  @Override
  public void run() {
    String installId = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", null);
    String passwordInputString = activity.passwordInput.getText().toString();
    // The encoded password is kept in registerField2 so the handler can save it together with the
    // login info.
    activity.registerField2 = ApiConfig.encodePassword(passwordInputString);
    String phone = activity.registerPhone;
    activity.registerField = ConnectionManager.getInstance().loginExt(phone, activity.registerField2, "",
        installId, code);
    // The message is sent only after registerField is assigned, so PasswordSettingHandler can
    // parse it as a JSON array.
    activity.handler.sendEmptyMessage(29048);
  }
}
